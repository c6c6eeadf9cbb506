/*
 * Binds ConnectionStatesActivity's two name labels and two connect buttons, and sends clicks on
 * both buttons and on closeLayout to onViewClicked. unbind clears the fields and listeners exactly
 * once.
 */
package com.zenvevik.record.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import unnamed.R;
import butterknife.internal.Utils;

public class ConnectionStatesActivity_ViewBinding<T extends ConnectionStatesActivity> implements Unbinder {
  protected T target;

  private View trackConnectView;

  private View osmConnectView;

  private View closeLayoutView;

  /**
   * source must contain all five ids, or the lookup throws. closeLayout is only given a listener,
   * because the activity has no field for it.
   */
  @UiThread
  public ConnectionStatesActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTrackName = Utils.findRequiredViewAsType(source, R.id.tv_trackName, "field 'tvTrackName'", TextView.class);
    // The uncast view is kept so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_trackConnect, "field 'tvTrackConnect' and method 'onViewClicked'");
    target.tvTrackConnect = Utils.castView(view, R.id.tv_trackConnect, "field 'tvTrackConnect'", TextView.class);
    trackConnectView = view;
    // Debounced, so a double tap produces one connect or disconnect request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvOsmName = Utils.findRequiredViewAsType(source, R.id.tv_osmName, "field 'tvOsmName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_osmConnect, "field 'tvOsmConnect' and method 'onViewClicked'");
    target.tvOsmConnect = Utils.castView(view, R.id.tv_osmConnect, "field 'tvOsmConnect'", TextView.class);
    osmConnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.closeLayout, "method 'onViewClicked'");
    closeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Throws IllegalStateException if called twice. It nulls the activity's view fields, then drops
   * each listener, because the listeners reference the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTrackName = null;
    target.tvTrackConnect = null;
    target.tvOsmName = null;
    target.tvOsmConnect = null;

    trackConnectView.setOnClickListener(null);
    trackConnectView = null;
    osmConnectView.setOnClickListener(null);
    osmConnectView = null;
    closeLayoutView.setOnClickListener(null);
    closeLayoutView = null;

    // Cleared last so that the guard above rejects a repeat call.
    this.target = null;
  }
}
