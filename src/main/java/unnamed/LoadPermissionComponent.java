/*
 * Injects a LoadPermissionPresenter into LoadPermissionActivity. The Builder collects a module and
 * an AppComponent, and the constructor wraps the module's factory in a DoubleCheck provider.
 * injectMembers then hands the provided presenter to ViewInjector.injectView.
 */
package unnamed;

import com.zenvevik.record.ui.LoadPermissionActivity;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LoadPermissionComponent implements LoadPermissionMembersInjector {
  private Provider<LoadPermissionPresenter> presenterProvider;

  private LoadPermissionComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // DoubleCheck keeps the first presenter it creates, so all activities injected through one
    // component share it.
    this.presenterProvider =
        DoubleCheck.provider(LoadPermissionPresenterFactory.create(builder.module));
  }

  @Override
  public void injectMembers(LoadPermissionActivity target) {
    injectActivity(target);
  }

  private LoadPermissionActivity injectActivity(LoadPermissionActivity instance) {
    // Calls presenterProvider.get() on every injection.
    ViewInjector.injectView(instance, presenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private LoadPermissionModule module;

    private AppComponent appComponent;

    private Builder() {}

    public LoadPermissionMembersInjector build() {
      // Only the module has a default; an unset AppComponent makes build throw an
      // IllegalStateException.
      if (module == null) {
        this.module = new LoadPermissionModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new LoadPermissionComponent(this);
    }

    public Builder module(LoadPermissionModule module) {
      // Null is rejected immediately with a NullPointerException.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
