/*
 * Binds GuidePagerFragment's player, image, two text views, next button and setup layout into its
 * fields and sends next-button clicks to onViewClicked. unbind nulls them all and may run only
 * once.
 */
package com.zenvevik.record.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zenvevik.baselib.widget.CustomVideoView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import unnamed.R;

public class GuidePagerFragment_ViewBinding<T extends GuidePagerFragment> implements Unbinder {
  protected T target;

  private View tvNextView;

  @UiThread
  public GuidePagerFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the source view lacks the id.
    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", CustomVideoView.class);
    target.ivDevice = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'ivDevice'", ImageView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.tv_device_tip = Utils.findRequiredViewAsType(source, R.id.tv_device_tip, "field 'tv_device_tip'", TextView.class);
    // tv_next is both a field and a click target, so it is found once, cast for the field and kept
    // in tvNextView for unbind.
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    tvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no arguments, so the clicked view is not passed on.
        target.onViewClicked();
      }
    });
    target.setupLayout = Utils.findRequiredViewAsType(source, R.id.setupLayout, "field 'setupLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.player = null;
    target.ivDevice = null;
    target.tvTip = null;
    target.tv_device_tip = null;
    target.tvNext = null;
    target.setupLayout = null;

    // Detaching the listener drops its captured target.
    tvNextView.setOnClickListener(null);
    tvNextView = null;

    this.target = null;
  }
}
