package unnamed;

public final class LoadPermissionPresenterFactory implements cue<LoadPermissionPresenter> {
  private final LoadPermissionModule module;

  public LoadPermissionPresenterFactory(LoadPermissionModule module) {
    this.module = module;
  }

  @Override
  public LoadPermissionPresenter b() {
    return get();
  }

  public LoadPermissionPresenter get() {
    // The message says that providePresenter must not return null.
    return cuf.a(module.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LoadPermissionPresenterFactory create(LoadPermissionModule module) {
    return new LoadPermissionPresenterFactory(module);
  }
}
