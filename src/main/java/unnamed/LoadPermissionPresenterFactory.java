/*
 * Dagger factory that asks LoadPermissionModule for a new presenter on each get() and throws a
 * NullPointerException with a message if the module returns null; create wraps the constructor.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoadPermissionPresenterFactory implements Factory<LoadPermissionPresenter> {
  private final LoadPermissionModule module;

  public LoadPermissionPresenterFactory(LoadPermissionModule module) {
    this.module = module;
  }

  @Override
  public LoadPermissionPresenter get() {
    return Preconditions.checkNotNull(module.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LoadPermissionPresenterFactory create(LoadPermissionModule module) {
    return new LoadPermissionPresenterFactory(module);
  }
}
