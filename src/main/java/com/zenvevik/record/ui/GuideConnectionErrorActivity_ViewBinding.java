/*
 * Connects a GuideConnectionErrorActivity to its layout. The constructor fills the activity's view
 * fields by id and routes clicks on the no, yes, retry and close-icon views through debounced
 * listeners to onViewClicked(View), which branches on the view id. Only those four views get
 * listeners; closeLayout is stored as a field without one. unbind() reverses this once, nulling
 * the fields, detaching the four listeners and clearing the target so that a repeat call throws.
 */
package com.zenvevik.record.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import unnamed.R;

public class GuideConnectionErrorActivity_ViewBinding<T extends GuideConnectionErrorActivity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from the activity's tvNo field so unbind() can detach the listener after that field
   * is nulled; the other View fields follow the same pattern.
   */
  private View tvNoView;

  private View tvYesView;

  private View tvTryView;

  private View ivCloseView;

  @UiThread
  public GuideConnectionErrorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup throws at bind time, naming the field in its message, if the id is
    // absent or the view has another type, so the activity's fields are non-null once construction
    // finishes.
    target.tvDnotice = Utils.findRequiredViewAsType(source, R.id.tv_dnotice, "field 'tvDnotice'", TextView.class);
    target.ivDdevice = Utils.findRequiredViewAsType(source, R.id.iv_ddevice, "field 'ivDdevice'", ImageView.class);
    target.tvDdeviceTip = Utils.findRequiredViewAsType(source, R.id.tv_ddevice_tip, "field 'tvDdeviceTip'", TextView.class);
    tvNoView = Utils.findRequiredView(source, R.id.tv_no, "field 'tvNo' and method 'onViewClicked'");
    target.tvNo = Utils.castView(tvNoView, R.id.tv_no, "field 'tvNo'", TextView.class);
    // The debounced listener ignores clicks that reach it before the main thread runs the
    // re-enable it queued after the previous click.
    tvNoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    tvYesView = Utils.findRequiredView(source, R.id.tv_yes, "field 'tvYes' and method 'onViewClicked'");
    target.tvYes = Utils.castView(tvYesView, R.id.tv_yes, "field 'tvYes'", TextView.class);
    tvYesView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.doubleSelectLayout = Utils.findRequiredViewAsType(source, R.id.doubleSelectLayout, "field 'doubleSelectLayout'", RelativeLayout.class);
    target.ivSdevice = Utils.findRequiredViewAsType(source, R.id.iv_sdevice, "field 'ivSdevice'", ImageView.class);
    target.tvSdeviceTip = Utils.findRequiredViewAsType(source, R.id.tv_sdevice_tip, "field 'tvSdeviceTip'", TextView.class);
    tvTryView = Utils.findRequiredView(source, R.id.tv_try, "field 'tvTry' and method 'onViewClicked'");
    target.tvTry = Utils.castView(tvTryView, R.id.tv_try, "field 'tvTry'", TextView.class);
    tvTryView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.singleSelectLayout = Utils.findRequiredViewAsType(source, R.id.singleSelectLayout, "field 'singleSelectLayout'", LinearLayout.class);
    target.moduleErrorTip = Utils.findRequiredViewAsType(source, R.id.moduleErrorTip, "field 'moduleErrorTip'", TextView.class);
    target.moduleErrorLayout = Utils.findRequiredViewAsType(source, R.id.moduleErrorLayout, "field 'moduleErrorLayout'", LinearLayout.class);
    target.closeLayout = Utils.findRequiredViewAsType(source, R.id.closeLayout, "field 'closeLayout'", RelativeLayout.class);
    // iv_close has no field on the activity; only its click is bound.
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
    // Target is null only after an earlier unbind() has completed, so this rejects a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvDnotice = null;
    target.ivDdevice = null;
    target.tvDdeviceTip = null;
    target.tvNo = null;
    target.tvYes = null;
    target.doubleSelectLayout = null;
    target.ivSdevice = null;
    target.tvSdeviceTip = null;
    target.tvTry = null;
    target.singleSelectLayout = null;
    target.moduleErrorTip = null;
    target.moduleErrorLayout = null;
    target.closeLayout = null;

    // Detaching the listeners removes the views' path back to the activity, which the anonymous
    // listeners capture.
    tvNoView.setOnClickListener(null);
    tvNoView = null;
    tvYesView.setOnClickListener(null);
    tvYesView = null;
    tvTryView.setOnClickListener(null);
    tvTryView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;

    this.target = null;
  }
}
