/*
 * Wires a ConnectionFragment to its layout: the constructor looks up each view by id in source,
 * stores it into the target's fields, and routes clicks on eight views to the target's single
 * onViewClicked method. unbind undoes all of that. Each instance is meant to be built once and
 * unbound once, since the target field doubles as the "still bound" flag. Each clickable view is
 * also held here in a private field, so its listener can be detached later even when the target
 * has no field for it.
 */
package com.zenvevik.record.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zenvevik.baselib.widget.CustomVideoView;

import unnamed.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ConnectionFragment_ViewBinding<T extends ConnectionFragment> implements Unbinder {
  /**
   * Reference to the bound fragment; set by the constructor and nulled at the end of unbind, which
   * is how a second unbind is detected.
   */
  protected T target;

  /**
   * Each of these private View fields keeps a view that received a click listener, so unbind can
   * clear that listener without going through the target's fields.
   */
  private View tvNoView;

  private View tvYesView;

  private View tvConnectView;

  private View rootView;

  private View closeLayoutView;

  private View tvRetryView;

  private View tvCretryView;

  private View tvEmailView;

  /**
   * source must contain every id used below; a lookup that finds nothing, or a view of the wrong
   * class, throws, and the description string names the field or method in that error. Each
   * listener captures the final target parameter, not the field.
   */
  @UiThread
  public ConnectionFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Plain fields use the combined lookup-and-cast call, because no raw view needs to be kept for
    // them.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivShowPic = Utils.findRequiredViewAsType(source, R.id.iv_showPic, "field 'ivShowPic'", ImageView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    // For clickable views the lookup and the cast are split, so the same uncast view can be both
    // stored for unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.tv_no, "field 'tvNo' and method 'onViewClicked'");
    target.tvNo = Utils.castView(view, R.id.tv_no, "field 'tvNo'", TextView.class);
    tvNoView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap reaches onViewClicked
    // once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every handler calls the same method with the clicked view, so the fragment must tell
        // them apart by v.getId().
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_yes, "field 'tvYes' and method 'onViewClicked'");
    target.tvYes = Utils.castView(view, R.id.tv_yes, "field 'tvYes'", TextView.class);
    tvYesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_connect, "field 'tvConnect' and method 'onViewClicked'");
    target.tvConnect = Utils.castView(view, R.id.tv_connect, "field 'tvConnect'", TextView.class);
    tvConnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.errorLayout, "field 'errorLayout'", RelativeLayout.class);
    target.dataList = Utils.findRequiredViewAsType(source, R.id.dataList, "field 'dataList'", RecyclerView.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.searchLayout, "field 'searchLayout'", LinearLayout.class);
    target.tvModuleTip = Utils.findRequiredViewAsType(source, R.id.tv_moduleTip, "field 'tvModuleTip'", TextView.class);
    target.moduleTipLayout = Utils.findRequiredViewAsType(source, R.id.moduleTipLayout, "field 'moduleTipLayout'", RelativeLayout.class);
    target.doubleSelectLayout = Utils.findRequiredViewAsType(source, R.id.doubleSelectLayout, "field 'doubleSelectLayout'", LinearLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", CustomVideoView.class);
    target.tvErrortitle = Utils.findRequiredViewAsType(source, R.id.tv_errortitle, "field 'tvErrortitle'", TextView.class);
    target.ivConnecting = Utils.findRequiredViewAsType(source, R.id.iv_connecting, "field 'ivConnecting'", ImageView.class);
    target.connectingLayout = Utils.findRequiredViewAsType(source, R.id.connectingLayout, "field 'connectingLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.closeLayout, "field 'closeLayout' and method 'onViewClicked'");
    target.closeLayout = Utils.castView(view, R.id.closeLayout, "field 'closeLayout'", FrameLayout.class);
    closeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The target field here keeps its underscore name, while the private holder is tvRetryView;
    // both refer to the same view.
    view = Utils.findRequiredView(source, R.id.tv_retry, "field 'tv_retry' and method 'onViewClicked'");
    target.tv_retry = Utils.castView(view, R.id.tv_retry, "field 'tv_retry'", TextView.class);
    tvRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.connectRetryLayout = Utils.findRequiredViewAsType(source, R.id.connectRetryLayout, "field 'connectRetryLayout'", RelativeLayout.class);
    target.iv_rshowPic = Utils.findRequiredViewAsType(source, R.id.iv_rshowPic, "field 'iv_rshowPic'", ImageView.class);
    target.tv_rtip = Utils.findRequiredViewAsType(source, R.id.tv_rtip, "field 'tv_rtip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cretry, "field 'tv_cretry' and method 'onViewClicked'");
    target.tv_cretry = Utils.castView(view, R.id.tv_cretry, "field 'tv_cretry'", TextView.class);
    tvCretryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // root and tv_email get only a listener and no target field, so the private holder is the only
    // reference that lets unbind release them.
    view = Utils.findRequiredView(source, R.id.root, "method 'onViewClicked'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_email, "method 'onViewClicked'");
    tvEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call. It clears every view field on the fragment,
   * then detaches every listener, so neither the views nor their listeners keep the fragment
   * reachable.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.ivShowPic = null;
    target.tvTip = null;
    target.tvNo = null;
    target.tvYes = null;
    target.tvConnect = null;
    target.errorLayout = null;
    target.dataList = null;
    target.searchLayout = null;
    target.tvModuleTip = null;
    target.moduleTipLayout = null;
    target.doubleSelectLayout = null;
    target.rootLayout = null;
    target.player = null;
    target.tvErrortitle = null;
    target.ivConnecting = null;
    target.connectingLayout = null;
    target.closeLayout = null;
    target.tv_retry = null;
    target.connectRetryLayout = null;
    target.iv_rshowPic = null;
    target.tv_rtip = null;
    target.tv_cretry = null;

    // The anonymous listeners hold the target, so setting them to null is what actually breaks the
    // link from each view back to the fragment.
    tvNoView.setOnClickListener(null);
    tvNoView = null;
    tvYesView.setOnClickListener(null);
    tvYesView = null;
    tvConnectView.setOnClickListener(null);
    tvConnectView = null;
    closeLayoutView.setOnClickListener(null);
    closeLayoutView = null;
    tvRetryView.setOnClickListener(null);
    tvRetryView = null;
    tvCretryView.setOnClickListener(null);
    tvCretryView = null;
    rootView.setOnClickListener(null);
    rootView = null;
    tvEmailView.setOnClickListener(null);
    tvEmailView = null;

    // Cleared last so that the null check at the top catches any later call.
    this.target = null;
  }
}
