/*
 * Connects LoadPermissionActivity to its layout. The constructor finds the required tv_access and
 * iv_close views, stores tv_access in the activity, and gives both views debounced click listeners
 * that call onViewClicked. unbind clears the field and listeners, and because target is nulled at
 * the end, a second call throws.
 */
package com.zenvevik.record.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import unnamed.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoadPermissionActivity_ViewBinding<T extends LoadPermissionActivity> implements Unbinder {
  protected T target;

  private View tvAccessView;

  private View closeView;

  @UiThread
  public LoadPermissionActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception Utils raises when the view is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.tv_access, "field 'tv_access' and method 'onViewClicked'");
    target.tv_access = Utils.castView(view, R.id.tv_access, "field 'tv_access'", TextView.class);
    tvAccessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_access = null;

    tvAccessView.setOnClickListener(null);
    tvAccessView = null;
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
