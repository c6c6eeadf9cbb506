/*
 * Presenter contract for load permission; declares nothing beyond MvpContract.Presenter.
 */
package unnamed;

public interface LoadPermissionPresenterContract extends MvpContract.Presenter{

}
