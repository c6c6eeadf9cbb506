/*
 * Injects a ModuleUpgradePresenter into RecordActivity. The Builder collects a RecordModule and an
 * AppComponent, the constructor wraps RecordPresenterFactory in a DoubleCheck provider, and
 * injectMembers passes the provided presenter to ViewInjector.injectView.
 */
package unnamed;

import com.zenvevik.record.ui.RecordActivity;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RecordComponent implements RecordMembersInjector {
  private Provider<ModuleUpgradePresenter> presenterProvider;

  private RecordComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // DoubleCheck caches the first presenter, so one component instance injects the same presenter
    // into every activity.
    this.presenterProvider = DoubleCheck.provider(RecordPresenterFactory.create(builder.module));
  }

  @Override
  public void injectMembers(RecordActivity target) {
    injectActivity(target);
  }

  private RecordActivity injectActivity(RecordActivity instance) {
    // Calls presenterProvider.get() on every injection.
    ViewInjector.injectView(instance, presenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private RecordModule module;

    private AppComponent appComponent;

    private Builder() {}

    public RecordMembersInjector build() {
      // The module falls back to a new RecordModule; an unset AppComponent fails with an
      // IllegalStateException.
      if (module == null) {
        this.module = new RecordModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new RecordComponent(this);
    }

    public Builder module(RecordModule module) {
      // Null throws a NullPointerException right away.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
