/*
 * Dagger factory that produces an AppUpgradePresenter from SettingModule on each get(), failing
 * with a NullPointerException if the module returns null.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingPresenterFactory implements Factory<AppUpgradePresenter> {
  private final SettingModule module;

  public SettingPresenterFactory(SettingModule module) {
    this.module = module;
  }

  @Override
  public AppUpgradePresenter get() {
    return Preconditions.checkNotNull(module.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SettingPresenterFactory create(SettingModule module) {
    return new SettingPresenterFactory(module);
  }
}
