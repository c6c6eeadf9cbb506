/*
 * Wires a GuideConnectionActivity to its inflated layout. The constructor looks up each required
 * view by id and stores it in the activity's fields. It then attaches debounced click listeners
 * that all forward to the activity's single onViewClicked(View), which has to tell the five
 * clickable views apart by id. The binding keeps its own references to the clickable views so that
 * unbind() can later detach their listeners and null every field it filled. The constructor must
 * run before any bound field is read, and unbind() may run only once.
 */
package com.zenvevik.record.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zenvevik.baselib.widget.CustomVideoView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import unnamed.R;

public class GuideConnectionActivity_ViewBinding<T extends GuideConnectionActivity> implements Unbinder {
  /**
   * The bound activity; unbind() sets it to null, which is how a second unbind() call is detected.
   */
  protected T target;

  /**
   * Held apart from the activity's field so unbind() can still remove the listener after that
   * field is nulled; the other View fields here follow the same pattern.
   */
  private View tvNextView;

  private View connectionLayoutView;

  private View closeLayoutView;

  private View shootingView;

  private View ivCloseView;

  @UiThread
  public GuideConnectionActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // A required lookup throws at bind time, with a message naming the field, if the id is missing
    // from the layout or the view has a different type, so no field is left silently null.
    target.pbConnection = Utils.findRequiredViewAsType(source, R.id.pb_connection, "field 'pbConnection'", ProgressBar.class);
    target.tvConnect = Utils.findRequiredViewAsType(source, R.id.tv_connect, "field 'tvConnect'", TextView.class);
    target.ivDevice = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'ivDevice'", ImageView.class);
    target.tvDeviceTip = Utils.findRequiredViewAsType(source, R.id.tv_device_tip, "field 'tvDeviceTip'", TextView.class);
    tvNextView = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(tvNextView, R.id.tv_next, "field 'tvNext'", TextView.class);
    // The debounced listener ignores clicks that arrive before the main thread runs the re-enable
    // it queued after the previous click.
    tvNextView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.checkLedLayout = Utils.findRequiredViewAsType(source, R.id.checkLedLayout, "field 'checkLedLayout'", RelativeLayout.class);
    connectionLayoutView = Utils.findRequiredView(source, R.id.connectionLayout, "field 'connectionLayout' and method 'onViewClicked'");
    target.connectionLayout = Utils.castView(connectionLayoutView, R.id.connectionLayout, "field 'connectionLayout'", LinearLayout.class);
    connectionLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.listLayout = Utils.findRequiredViewAsType(source, R.id.listLayout, "field 'listLayout'", RelativeLayout.class);
    target.playerLayout = Utils.findRequiredViewAsType(source, R.id.playerLayout, "field 'playerLayout'", RelativeLayout.class);
    target.iv_temp_pic = Utils.findRequiredViewAsType(source, R.id.iv_temp_pic, "field 'iv_temp_pic'", ImageView.class);
    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", CustomVideoView.class);
    closeLayoutView = Utils.findRequiredView(source, R.id.closeLayout, "field 'closeLayout' and method 'onViewClicked'");
    target.closeLayout = Utils.castView(closeLayoutView, R.id.closeLayout, "field 'closeLayout'", RelativeLayout.class);
    closeLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    shootingView = Utils.findRequiredView(source, R.id.shooting, "field 'shooting' and method 'onViewClicked'");
    target.shooting = Utils.castView(shootingView, R.id.shooting, "field 'shooting'", TextView.class);
    shootingView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // iv_close is bound only for its click, since the activity keeps no field for it; unbind()
    // therefore just detaches its listener.
    ivCloseView = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    ivCloseView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() finds target already null and throws, so the owner must call unbind()
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pbConnection = null;
    target.tvConnect = null;
    target.ivDevice = null;
    target.tvDeviceTip = null;
    target.tvNext = null;
    target.checkLedLayout = null;
    target.connectionLayout = null;
    target.listLayout = null;
    target.playerLayout = null;
    target.iv_temp_pic = null;
    target.player = null;
    target.closeLayout = null;
    target.shooting = null;

    // Removing the listeners cuts the path from these views back to the activity, which the
    // anonymous listeners capture.
    tvNextView.setOnClickListener(null);
    tvNextView = null;
    connectionLayoutView.setOnClickListener(null);
    connectionLayoutView = null;
    closeLayoutView.setOnClickListener(null);
    closeLayoutView = null;
    shootingView.setOnClickListener(null);
    shootingView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;

    // Cleared last so the guard above rejects any later call.
    this.target = null;
  }
}
