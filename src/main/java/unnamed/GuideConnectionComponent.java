/*
 * Injects a GuideConnectionPresenter into GuideConnectionListActivity. The Builder gathers a
 * module and an AppComponent, and the constructor wraps the module's factory in a DoubleCheck
 * provider. injectMembers then passes that provider's presenter to ViewInjector.injectView.
 */
package unnamed;

import com.zenvevik.record.ui.GuideConnectionListActivity;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class GuideConnectionComponent implements GuideConnectionMembersInjector {
  private Provider<GuideConnectionPresenter> presenterProvider;

  private GuideConnectionComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // DoubleCheck memoizes the first presenter, so every activity injected by one component
    // instance receives the same presenter.
    this.presenterProvider =
        DoubleCheck.provider(GuideConnectionPresenterFactory.create(builder.module));
  }

  @Override
  public void injectMembers(GuideConnectionListActivity target) {
    injectActivity(target);
  }

  private GuideConnectionListActivity injectActivity(GuideConnectionListActivity instance) {
    // Calls presenterProvider.get() on every injection.
    ViewInjector.injectView(instance, presenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private GuideConnectionModule module;

    private AppComponent appComponent;

    private Builder() {}

    public GuideConnectionMembersInjector build() {
      // A missing module is filled with a new one, but a missing AppComponent stops the build with
      // an IllegalStateException.
      if (module == null) {
        this.module = new GuideConnectionModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new GuideConnectionComponent(this);
    }

    public Builder module(GuideConnectionModule module) {
      // A null argument throws NullPointerException here rather than at build time.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
