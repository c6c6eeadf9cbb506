/*
 * Supplies a new LoadPermissionPresenter each time providePresenter is called.
 */
package unnamed;

public class LoadPermissionModule {

    public LoadPermissionPresenter providePresenter() {
        return new LoadPermissionPresenter();
    }

}
