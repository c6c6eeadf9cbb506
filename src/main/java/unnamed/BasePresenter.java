/*
 * Gives presenters a typed view slot and one container for their Rx subscriptions, so requests
 * added by subclasses end together on detach.
 */
package unnamed;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds the attached view for a presenter between attachView and detachView; detachView ends the
 * pending requests, whose callbacks use the view.
 */
public class BasePresenter<V extends MvpContract.View> implements MvpContract.Presenter {
    protected V view;
    protected final CompositeDisposable requests = new CompositeDisposable();

    @SuppressWarnings("unchecked")
    @Override
    public void attachView(MvpContract.View view) {
        this.view = (V) view;
    }

    @Override
    public void detachView() {
        // clear, unlike dispose, leaves the container usable, so requests added after a later
        // attachView still run.
        requests.clear();
        view = null;
    }
}
