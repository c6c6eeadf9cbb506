/*
 * Binds GuideConnectionListActivity's RecyclerView field and sends clicks on the close icon and
 * the close layout, through debounced listeners, to the no-argument onViewClicked(). unbind() may
 * run once: it nulls the list field, detaches both listeners and clears the target, and a second
 * call throws IllegalStateException.
 */
package com.zenvevik.record.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import unnamed.R;

public class GuideConnectionListActivity_ViewBinding<T extends GuideConnectionListActivity> implements Unbinder {
  protected T target;

  /**
   * Neither clickable view is stored on the activity, so these references are the only way
   * unbind() can reach them to remove the listeners.
   */
  private View ivCloseView;

  private View closeLayoutView;

  @UiThread
  public GuideConnectionListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.bluetoothList = Utils.findRequiredViewAsType(source, R.id.bluetoothList, "field 'bluetoothList'", RecyclerView.class);
    ivCloseView = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    ivCloseView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    closeLayoutView = Utils.findRequiredView(source, R.id.closeLayout, "method 'onViewClicked'");
    closeLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bluetoothList = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    closeLayoutView.setOnClickListener(null);
    closeLayoutView = null;

    this.target = null;
  }
}
