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

import unnamed.ResourceIds2;
import unnamed.ViewClickListener;
import unnamed.ViewUtils;

/**
 * Binds ConnectionFragment's views to its fields and routes every click to
 * target.onViewClicked(v), so that method must tell the views apart by id. unbind() reverses all
 * of this.
 */
public class ConnectionFragment_ViewBinding<T extends ConnectionFragment> implements Unbinder {
  protected T target;

  /**
   * Each raw view with a click listener is kept here so unbind() can detach its listener. root and
   * tv_email are only kept here, with no field on the target.
   */
  private View tvNoView;

  private View tvYesView;

  private View tvConnectView;

  private View rootView;

  private View closeLayoutView;

  private View tvRetryView;

  private View tvCretryView;

  private View tvEmailView;

  @UiThread
  public ConnectionFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted string names the field or method being bound and appears only in the lookup's
    // error text. It has no effect on the binding.
    target.tvTitle = ViewUtils.findRequiredViewAsType(source, ResourceIds2.IdRes.tv_title, "field 'tvTitle'", TextView.class);
    target.ivShowPic = ViewUtils.findRequiredViewAsType(source, ResourceIds2.IdRes.iv_showPic, "field 'ivShowPic'", ImageView.class);
    target.tvTip = ViewUtils.findRequiredViewAsType(source, ResourceIds2.IdRes.tv_tip, "field 'tvTip'", TextView.class);
    // A view that is both a field and a click target is looked up once, cast for the field, then
    // kept raw for unbind().
    view = ViewUtils.findRequiredView(source, ResourceIds2.IdRes.tv_no, "field 'tvNo' and method 'onViewClicked'");
    target.tvNo = ViewUtils.castView(view, ResourceIds2.IdRes.tv_no, "field 'tvNo'", TextView.class);
    tvNoView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewUtils.findRequiredView(source, ResourceIds2.IdRes.tv_yes, "field 'tvYes' and method 'onViewClicked'");
    target.tvYes = ViewUtils.castView(view, ResourceIds2.IdRes.tv_yes, "field 'tvYes'", TextView.class);
    tvYesView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewUtils.findRequiredView(source, ResourceIds2.IdRes.tv_connect, "field 'tvConnect' and method 'onViewClicked'");
    target.tvConnect = ViewUtils.castView(view, ResourceIds2.IdRes.tv_connect, "field 'tvConnect'", TextView.class);
    tvConnectView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.errorLayout = ViewUtils.findRequiredViewAsType(source, ResourceIds2.IdRes.errorLayout, "field 'errorLayout'", RelativeLayout.class);
    target.dataList = ViewUtils.findRequiredViewAsType(source, ResourceIds2.IdRes.dataList, "field 'dataList'", RecyclerView.class);
    target.searchLayout = ViewUtils.findRequiredViewAsType(source, ResourceIds2.IdRes.searchLayout, "field 'searchLayout'", LinearLayout.class);
    target.tvModuleTip = ViewUtils.findRequiredViewAsType(source, ResourceIds2.IdRes.tv_moduleTip, "field 'tvModuleTip'", TextView.class);
    target.moduleTipLayout = ViewUtils.findRequiredViewAsType(source, ResourceIds2.IdRes.moduleTipLayout, "field 'moduleTipLayout'", RelativeLayout.class);
    target.doubleSelectLayout = ViewUtils.findRequiredViewAsType(source, ResourceIds2.IdRes.doubleSelectLayout, "field 'doubleSelectLayout'", LinearLayout.class);
    target.rootLayout = ViewUtils.findRequiredViewAsType(source, ResourceIds2.IdRes.rootLayout, "field 'rootLayout'", RelativeLayout.class);
    target.player = ViewUtils.findRequiredViewAsType(source, ResourceIds2.IdRes.player, "field 'player'", CustomVideoView.class);
    target.tvErrortitle = ViewUtils.findRequiredViewAsType(source, ResourceIds2.IdRes.tv_errortitle, "field 'tvErrortitle'", TextView.class);
    target.ivConnecting = ViewUtils.findRequiredViewAsType(source, ResourceIds2.IdRes.iv_connecting, "field 'ivConnecting'", ImageView.class);
    target.connectingLayout = ViewUtils.findRequiredViewAsType(source, ResourceIds2.IdRes.connectingLayout, "field 'connectingLayout'", RelativeLayout.class);
    view = ViewUtils.findRequiredView(source, ResourceIds2.IdRes.closeLayout, "field 'closeLayout' and method 'onViewClicked'");
    target.closeLayout = ViewUtils.castView(view, ResourceIds2.IdRes.closeLayout, "field 'closeLayout'", FrameLayout.class);
    closeLayoutView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The field name tv_retry is used as it stands in the description string, unlike the
    // camel-case names above.
    view = ViewUtils.findRequiredView(source, ResourceIds2.IdRes.tv_retry, "field 'tv_retry' and method 'onViewClicked'");
    target.tv_retry = ViewUtils.castView(view, ResourceIds2.IdRes.tv_retry, "field 'tv_retry'", TextView.class);
    tvRetryView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.connectRetryLayout = ViewUtils.findRequiredViewAsType(source, ResourceIds2.IdRes.connectRetryLayout, "field 'connectRetryLayout'", RelativeLayout.class);
    target.iv_rshowPic = ViewUtils.findRequiredViewAsType(source, ResourceIds2.IdRes.iv_rshowPic, "field 'iv_rshowPic'", ImageView.class);
    target.tv_rtip = ViewUtils.findRequiredViewAsType(source, ResourceIds2.IdRes.tv_rtip, "field 'tv_rtip'", TextView.class);
    view = ViewUtils.findRequiredView(source, ResourceIds2.IdRes.tv_cretry, "field 'tv_cretry' and method 'onViewClicked'");
    target.tv_cretry = ViewUtils.castView(view, ResourceIds2.IdRes.tv_cretry, "field 'tv_cretry'", TextView.class);
    tvCretryView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // root is bound only for its click, so no target field is assigned here.
    view = ViewUtils.findRequiredView(source, ResourceIds2.IdRes.root, "method 'onViewClicked'");
    rootView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tv_email is bound only for its click. onViewClicked must handle its id even though the
    // fragment holds no field for it.
    view = ViewUtils.findRequiredView(source, ResourceIds2.IdRes.tv_email, "method 'onViewClicked'");
    tvEmailView = view;
    view.setOnClickListener(new ViewClickListener() {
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
    // this.target is nulled at the end of unbind(), so a second call fails here instead of
    // dereferencing cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fragment's fields stops it from holding on to views after unbind().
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

    // The anonymous listeners capture target. Clearing them removes the path from each view back
    // to the fragment.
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

    // Cleared last so the guard above catches any later unbind() call.
    this.target = null;
  }
}
