/*
 * Supplies a new ModuleUpgradePresenter each time providePresenter is called.
 */
package unnamed;

public class RecordModule {

    public ModuleUpgradePresenter providePresenter() {
        return new ModuleUpgradePresenter();
    }

}
