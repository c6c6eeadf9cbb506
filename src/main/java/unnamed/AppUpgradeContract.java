/*
 * Upgrade screen contracts: the view receives one UpgradeInfo; the presenter contract adds
 * nothing.
 */
package unnamed;

public interface AppUpgradeContract {
    interface AppUpgradeViewContract extends MvpContract.View {
        void showUpgradeInfo(UpgradeInfo upgradeInfo);
    }
    interface AppUpgradePresenterContract extends MvpContract.Presenter {

    }
}
