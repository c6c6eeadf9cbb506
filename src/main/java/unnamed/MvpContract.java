package unnamed;

/**
 * The MVP contract that BaseActivity, BaseFragment and the presenters share.
 */
public interface MvpContract {
    interface View2 {
        void showLoading();

        void hideLoading();
    }

    interface Presenter {
        void attachView(View2 view);

        void detachView();
    }
}
