/*
 * Presenter for the guide connection screen; adds nothing to BasePresenter.
 */
package unnamed;

public class GuideConnectionPresenter
        extends BasePresenter<GuideConnectionView>
        implements GuideConnectionPresenterContract {
}
