/*
 * Injects an AppUpgradePresenter into SettingActivity. The Builder collects a SettingModule and an
 * AppComponent, the constructor wraps SettingPresenterFactory in a DoubleCheck provider, and
 * injectMembers passes the provided presenter to ViewInjector.injectView.
 */
package unnamed;

import com.zenvevik.record.ui.SettingActivity;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SettingComponent implements SettingMembersInjector {
  private Provider<AppUpgradePresenter> presenterProvider;

  private SettingComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // DoubleCheck holds the first presenter it creates, so every activity injected by one
    // component gets that same instance.
    this.presenterProvider = DoubleCheck.provider(SettingPresenterFactory.create(builder.module));
  }

  @Override
  public void injectMembers(SettingActivity target) {
    injectActivity(target);
  }

  private SettingActivity injectActivity(SettingActivity instance) {
    // Calls presenterProvider.get() on every injection.
    ViewInjector.injectView(instance, presenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private SettingModule module;

    private AppComponent appComponent;

    private Builder() {}

    public SettingMembersInjector build() {
      // A default module is created when none was given, but a missing AppComponent makes build
      // throw an IllegalStateException.
      if (module == null) {
        this.module = new SettingModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new SettingComponent(this);
    }

    public Builder module(SettingModule module) {
      // Null throws a NullPointerException here.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
