/*
 * Dagger factory that produces a ModuleUpgradePresenter from RecordModule on each get(), failing
 * with a NullPointerException if the module returns null.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RecordPresenterFactory implements Factory<ModuleUpgradePresenter> {
  private final RecordModule module;

  public RecordPresenterFactory(RecordModule module) {
    this.module = module;
  }

  @Override
  public ModuleUpgradePresenter get() {
    return Preconditions.checkNotNull(module.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RecordPresenterFactory create(RecordModule module) {
    return new RecordPresenterFactory(module);
  }
}
