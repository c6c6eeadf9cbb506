/*
 * Supplies a new AppUpgradePresenter each time providePresenter is called.
 */
package unnamed;

public class SettingModule {

    public AppUpgradePresenter providePresenter() {
        return new AppUpgradePresenter();
    }

}
