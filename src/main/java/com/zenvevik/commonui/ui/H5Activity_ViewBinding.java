/*
 * Fills H5Activity's four view fields from a source layout and wires the close icon, which has no
 * field, to onBackClick. unbind nulls the fields, removes the close listener and clears target,
 * throwing IllegalStateException if called twice.
 */
package com.zenvevik.commonui.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import unnamed.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class H5Activity_ViewBinding<T extends H5Activity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the close icon's listener.
   */
  private View closeView;

  @UiThread
  public H5Activity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.pb_loading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pb_loading'", ProgressBar.class);
    target.ll_net_error = Utils.findRequiredViewAsType(source, R.id.ll_net_error, "field 'll_net_error'", LinearLayout.class);
    // The close icon is bound to a method only, so the description names just onBackClick.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onBackClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of dereferencing the cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.webView = null;
    target.pb_loading = null;
    target.ll_net_error = null;

    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
