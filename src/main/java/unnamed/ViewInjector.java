/*
 * Writes the given presenter straight into the activity's presenter field; the generic bound makes
 * the presenter type match the activity's.
 */
package unnamed;

import com.zenvevik.baselib.base.BaseActivity;

/**
 * Sets an activity's presenter, as the components' members injection does.
 */
public final class ViewInjector {
  public static <T extends MvpContract.Presenter> void injectView(BaseActivity<T> instance, T presenter) {
    instance.presenter = presenter;
  }
}
