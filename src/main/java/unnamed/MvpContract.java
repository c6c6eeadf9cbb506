/*
 * Pairs a view that can show and hide a loading state with a presenter that is attached to it and
 * detached from it.
 */
package unnamed;

/**
 * The MVP contract that BaseActivity, BaseFragment and the presenters share.
 */
public interface MvpContract {
    interface View {
        void showLoading();

        void hideLoading();
    }

    interface Presenter {
        void attachView(View view);

        void detachView();
    }
}
