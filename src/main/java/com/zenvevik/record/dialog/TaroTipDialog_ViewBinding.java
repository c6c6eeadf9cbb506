/*
 * Wires TaroTipDialog's fourteen annotated view fields to views found by id in a source view, and
 * attaches click listeners to the three views named in its OnClick binding, all routed to
 * onViewClicked. unbind reverses both steps: it nulls the fields, removes the listeners and drops
 * the target.
 */
package com.zenvevik.record.dialog;

import android.view.View;

import butterknife.Unbinder;

import com.zenvevik.baselib.widget.CustomVideoView;

import unnamed.R;
import butterknife.internal.Utils;

public class TaroTipDialog_ViewBinding<T extends TaroTipDialog> implements Unbinder {
  protected T target;

  /**
   * The retry, jump and close views are kept here so unbind can clear their listeners after the
   * dialog's fields are nulled.
   */
  private View retryView;

  private View jumpView;

  private View closeView;

  @android.support.annotation.UiThread
  public TaroTipDialog_ViewBinding(final T target, android.view.View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener.
    View view;
    target.ivShowPic = Utils.findRequiredViewAsType(source, R.id.iv_showPic, "field 'ivShowPic'", android.widget.ImageView.class);
    target.tvErrortitle = Utils.findRequiredViewAsType(source, R.id.tv_errortitle, "field 'tvErrortitle'", android.widget.TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", android.widget.TextView.class);
    // Found as a plain View first so the same object can take the click listener; castView then
    // checks that it is a TextView before assigning the field.
    view = Utils.findRequiredView(source, R.id.tv_retry, "field 'tvRetry' and method 'onViewClicked'");
    target.tvRetry = Utils.castView(view, R.id.tv_retry, "field 'tvRetry'", android.widget.TextView.class);
    retryView = view;
    // The debouncing listener ignores further clicks on any debounced view until a re-enable
    // posted to the main thread runs, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onViewClicked(v);
      }
    });
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.errorLayout, "field 'errorLayout'", android.widget.RelativeLayout.class);
    target.dataList = Utils.findRequiredViewAsType(source, R.id.dataList, "field 'dataList'", android.support.v7.widget.RecyclerView.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.searchLayout, "field 'searchLayout'", android.widget.LinearLayout.class);
    target.tvModuleTip = Utils.findRequiredViewAsType(source, R.id.tv_moduleTip, "field 'tvModuleTip'", android.widget.TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", android.widget.TextView.class);
    view = Utils.findRequiredView(source, R.id.jumpLayout, "field 'jumpLayout' and method 'onViewClicked'");
    target.jumpLayout = Utils.castView(view, R.id.jumpLayout, "field 'jumpLayout'", android.widget.LinearLayout.class);
    jumpView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onViewClicked(v);
      }
    });
    target.moduleTipLayout = Utils.findRequiredViewAsType(source, R.id.moduleTipLayout, "field 'moduleTipLayout'", android.widget.RelativeLayout.class);
    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", CustomVideoView.class);
    view = Utils.findRequiredView(source, R.id.closeLayout, "field 'closeLayout' and method 'onViewClicked'");
    target.closeLayout = Utils.castView(view, R.id.closeLayout, "field 'closeLayout'", android.widget.FrameLayout.class);
    closeView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onViewClicked(v);
      }
    });
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", android.widget.RelativeLayout.class);
  }

  @Override
  @android.support.annotation.CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivShowPic = null;
    target.tvErrortitle = null;
    target.tvTip = null;
    target.tvRetry = null;
    target.errorLayout = null;
    target.dataList = null;
    target.searchLayout = null;
    target.tvModuleTip = null;
    target.tvEmail = null;
    target.jumpLayout = null;
    target.moduleTipLayout = null;
    target.player = null;
    target.closeLayout = null;
    target.rootLayout = null;

    // Removing the listeners means these views no longer reach the dialog through this binding.
    retryView.setOnClickListener(null);
    retryView = null;
    jumpView.setOnClickListener(null);
    jumpView = null;
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
