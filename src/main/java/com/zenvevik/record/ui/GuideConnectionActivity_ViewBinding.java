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

import unnamed.ViewClickListener;
import unnamed.ViewUtils;
import unnamed.ResourceIds2.IdRes;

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

    target.pbConnection = ViewUtils.findRequiredViewAsType(source, IdRes.pb_connection, "field 'pbConnection'", ProgressBar.class);
    target.tvConnect = ViewUtils.findRequiredViewAsType(source, IdRes.tv_connect, "field 'tvConnect'", TextView.class);
    target.ivDevice = ViewUtils.findRequiredViewAsType(source, IdRes.iv_device, "field 'ivDevice'", ImageView.class);
    target.tvDeviceTip = ViewUtils.findRequiredViewAsType(source, IdRes.tv_device_tip, "field 'tvDeviceTip'", TextView.class);
    // The view is looked up once and reused for both the field and the listener, so the field and
    // the click source are the same instance.
    view1 = ViewUtils.findRequiredView(source, IdRes.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = ViewUtils.castView(view1, IdRes.tv_next, "field 'tvNext'", TextView.class);
    view1.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.checkLedLayout = ViewUtils.findRequiredViewAsType(source, IdRes.checkLedLayout, "field 'checkLedLayout'", RelativeLayout.class);
    view2 = ViewUtils.findRequiredView(source, IdRes.connectionLayout, "field 'connectionLayout' and method 'onViewClicked'");
    target.connectionLayout = ViewUtils.castView(view2, IdRes.connectionLayout, "field 'connectionLayout'", LinearLayout.class);
    view2.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.listLayout = ViewUtils.findRequiredViewAsType(source, IdRes.listLayout, "field 'listLayout'", RelativeLayout.class);
    target.playerLayout = ViewUtils.findRequiredViewAsType(source, IdRes.playerLayout, "field 'playerLayout'", RelativeLayout.class);
    target.iv_temp_pic = ViewUtils.findRequiredViewAsType(source, IdRes.iv_temp_pic, "field 'iv_temp_pic'", ImageView.class);
    target.player = ViewUtils.findRequiredViewAsType(source, IdRes.player, "field 'player'", CustomVideoView.class);
    view3 = ViewUtils.findRequiredView(source, IdRes.closeLayout, "field 'closeLayout' and method 'onViewClicked'");
    target.closeLayout = ViewUtils.castView(view3, IdRes.closeLayout, "field 'closeLayout'", RelativeLayout.class);
    view3.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view4 = ViewUtils.findRequiredView(source, IdRes.shooting, "field 'shooting' and method 'onViewClicked'");
    target.shooting = ViewUtils.castView(view4, IdRes.shooting, "field 'shooting'", TextView.class);
    view4.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // iv_close gets a click listener but no field on the target.
    view5 = ViewUtils.findRequiredView(source, IdRes.iv_close, "method 'onViewClicked'");
    view5.setOnClickListener(new ViewClickListener() {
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
