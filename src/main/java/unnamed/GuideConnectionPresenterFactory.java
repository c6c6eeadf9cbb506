/*
 * Dagger factory that asks GuideConnectionModule for a new presenter on each get() and throws a
 * NullPointerException with a message if the module returns null; create is a static shorthand for
 * the constructor.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GuideConnectionPresenterFactory implements Factory<GuideConnectionPresenter> {
  private final GuideConnectionModule module;

  public GuideConnectionPresenterFactory(GuideConnectionModule module) {
    this.module = module;
  }

  @Override
  public GuideConnectionPresenter get() {
    return Preconditions.checkNotNull(module.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static GuideConnectionPresenterFactory create(GuideConnectionModule module) {
    return new GuideConnectionPresenterFactory(module);
  }
}
