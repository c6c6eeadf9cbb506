/*
 * Groups the upgrade screen's view contract, which adds a force-upgrade flag to the app-upgrade
 * view.
 */
package unnamed;

public interface UpgradeContract {
    interface UpgradeView extends AppUpgradeContract.AppUpgradeViewContract {
        /**
         * 强制升级状态
         */
        void showForceUpgrade(boolean forceUpgrade);
    }
}
