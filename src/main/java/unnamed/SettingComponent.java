package unnamed;

import com.zenvevik.record.ui.SettingActivity;

/**
 * Gives SettingActivity an AppUpgradePresenter, made by SettingModule through
 * SettingPresenterFactory.
 */
public final class SettingComponent implements SettingMembersInjector {
  private dae<AppUpgradePresenter> presenterProvider;

  private SettingComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.presenterProvider = cud.a(SettingPresenterFactory.create(builder.module));
  }

  @Override
  public void injectMembers(SettingActivity target) {
    injectActivity(target);
  }

  private SettingActivity injectActivity(SettingActivity instance) {
    // Calls presenterProvider.b() on every injection.
    ViewInjector.injectView(instance, presenterProvider.b());
    return instance;
  }

  public static final class Builder {
    private SettingModule module;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * The module defaults to a new one. appComponent must be set even though initialize reads only
     * the module.
     */
    public SettingMembersInjector build() {
      if (module == null) {
        this.module = new SettingModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new SettingComponent(this);
    }

    public Builder module(SettingModule module) {
      this.module = cuf.a(module);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = cuf.a(appComponent);
      return this;
    }
  }
}
