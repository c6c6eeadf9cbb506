package unnamed;

public final class RecordPresenterFactory implements cue<ModuleUpgradePresenter> {
  private final RecordModule module;

  public RecordPresenterFactory(RecordModule module) {
    this.module = module;
  }

  @Override
  public ModuleUpgradePresenter b() {
    return get();
  }

  public ModuleUpgradePresenter get() {
    // The message says that providePresenter must not return null.
    return cuf.a(module.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RecordPresenterFactory create(RecordModule module) {
    return new RecordPresenterFactory(module);
  }
}
