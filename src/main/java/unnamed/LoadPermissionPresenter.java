/*
 * Presenter for the load permission screen; adds nothing to BasePresenter.
 */
package unnamed;

public class LoadPermissionPresenter
        extends BasePresenter<LoadPermissionView>
        implements LoadPermissionPresenterContract {
}
