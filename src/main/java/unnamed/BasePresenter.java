package unnamed;

/**
 * Holds the attached view for a presenter between attachView and detachView.
 */
public class BasePresenter<V extends MvpContract.View2> implements MvpContract.Presenter {
    protected V view;

    @SuppressWarnings("unchecked")
    @Override
    public void attachView(MvpContract.View2 view) {
        this.view = (V) view;
    }

    @Override
    public void detachView() {
        view = null;
    }
}
