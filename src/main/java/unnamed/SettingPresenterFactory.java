package unnamed;

public final class SettingPresenterFactory implements cue<AppUpgradePresenter> {
  private final SettingModule module;

  public SettingPresenterFactory(SettingModule module) {
    this.module = module;
  }

  @Override
  public AppUpgradePresenter b() {
    return get();
  }

  public AppUpgradePresenter get() {
    // The message says that providePresenter must not return null.
    return cuf.a(module.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SettingPresenterFactory create(SettingModule module) {
    return new SettingPresenterFactory(module);
  }
}
