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

/**
 * Wires the views of GuideConnectionActivity into its fields. Five clickable views all go to its
 * single onViewClicked(View), which has to tell them apart by view id.
 */
public class GuideConnectionActivity_ViewBinding<T extends GuideConnectionActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here only so unbind can detach their listeners.
   */
  private View view1;

  private View view2;

  private View view3;

  private View view4;

  private View view5;

  @UiThread
  public GuideConnectionActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.pbConnection = Utils.findRequiredViewAsType(source, R.id.pb_connection, "field 'pbConnection'", ProgressBar.class);
    target.tvConnect = Utils.findRequiredViewAsType(source, R.id.tv_connect, "field 'tvConnect'", TextView.class);
    target.ivDevice = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'ivDevice'", ImageView.class);
    target.tvDeviceTip = Utils.findRequiredViewAsType(source, R.id.tv_device_tip, "field 'tvDeviceTip'", TextView.class);
    // The view is looked up once and reused for both the field and the listener, so the field and
    // the click source are the same instance.
    view1 = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view1, R.id.tv_next, "field 'tvNext'", TextView.class);
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.checkLedLayout = Utils.findRequiredViewAsType(source, R.id.checkLedLayout, "field 'checkLedLayout'", RelativeLayout.class);
    view2 = Utils.findRequiredView(source, R.id.connectionLayout, "field 'connectionLayout' and method 'onViewClicked'");
    target.connectionLayout = Utils.castView(view2, R.id.connectionLayout, "field 'connectionLayout'", LinearLayout.class);
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.listLayout = Utils.findRequiredViewAsType(source, R.id.listLayout, "field 'listLayout'", RelativeLayout.class);
    target.playerLayout = Utils.findRequiredViewAsType(source, R.id.playerLayout, "field 'playerLayout'", RelativeLayout.class);
    target.iv_temp_pic = Utils.findRequiredViewAsType(source, R.id.iv_temp_pic, "field 'iv_temp_pic'", ImageView.class);
    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", CustomVideoView.class);
    view3 = Utils.findRequiredView(source, R.id.closeLayout, "field 'closeLayout' and method 'onViewClicked'");
    target.closeLayout = Utils.castView(view3, R.id.closeLayout, "field 'closeLayout'", RelativeLayout.class);
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view4 = Utils.findRequiredView(source, R.id.shooting, "field 'shooting' and method 'onViewClicked'");
    target.shooting = Utils.castView(view4, R.id.shooting, "field 'shooting'", TextView.class);
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // iv_close gets a click listener but no field on the target.
    view5 = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Runs at most once: target is cleared at the end, so a second call throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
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

    // The anonymous listeners capture target, so removing them stops the views from holding the
    // activity after unbind.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view5.setOnClickListener(null);
    view5 = null;

    this.target = null;
  }
}
