package unnamed;

public final class GuideConnectionPresenterFactory implements cue<GuideConnectionPresenter> {
  private final GuideConnectionModule module;

  public GuideConnectionPresenterFactory(GuideConnectionModule module) {
    this.module = module;
  }

  @Override
  public GuideConnectionPresenter b() {
    return get();
  }

  public GuideConnectionPresenter get() {
    // The message says that providePresenter must not return null.
    return cuf.a(module.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static GuideConnectionPresenterFactory create(GuideConnectionModule module) {
    return new GuideConnectionPresenterFactory(module);
  }
}
