/*
 * Module upgrade contracts: the view receives the parsed module list; the presenter adds nothing.
 */
package unnamed;

import java.util.List;

public interface ModuleUpgradeContract {
    interface ModuleUpgradeViewContract extends MvpContract.View {
        void showUpgradeModules(List<ModuleUpgradeInfo> modules);
    }
    interface ModuleUpgradePresenterContract extends MvpContract.Presenter {

    }
}
