package com.zenvevik.record.dialog;

import android.view.View;

import butterknife.Unbinder;

import com.zenvevik.baselib.widget.CustomVideoView;

import unnamed.ResourceIds2;
import unnamed.ViewUtils;

/**
 * Fills TaroTipDialog's bound fields and routes clicks on retry, jump and close to onViewClicked.
 * unbind() undoes both.
 */
public class TaroTipDialog_ViewBinding<T extends TaroTipDialog> implements Unbinder {
  protected T target;

  /**
   * The click views are kept here so unbind() can remove their listeners after the dialog's fields
   * are nulled.
   */
  private View retryView;

  private View jumpView;

  private View closeView;

  @android.support.annotation.UiThread
  public TaroTipDialog_ViewBinding(final T target, android.view.View source) {
    this.target = target;

    View view;
    target.ivShowPic = ViewUtils.findRequiredViewAsType(source, ResourceIds2.id.iv_showPic, "field 'ivShowPic'", android.widget.ImageView.class);
    target.tvErrortitle = ViewUtils.findRequiredViewAsType(source, ResourceIds2.id.tv_errortitle, "field 'tvErrortitle'", android.widget.TextView.class);
    target.tvTip = ViewUtils.findRequiredViewAsType(source, ResourceIds2.id.tv_tip, "field 'tvTip'", android.widget.TextView.class);
    // The view is looked up once and used both for the field and for the click listener.
    view = ViewUtils.findRequiredView(source, ResourceIds2.id.tv_retry, "field 'tvR2etry' and method 'onViewClicked'");
    target.tvR2etry = ViewUtils.castView(view, ResourceIds2.id.tv_retry, "field 'tvR2etry'", android.widget.TextView.class);
    retryView = view;
    // The listener holds the dialog. Removing it in unbind() stops the view from referring to the
    // dialog.
    view.setOnClickListener(new unnamed.ViewClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onViewClicked(v);
      }
    });
    target.errorLayout = ViewUtils.findRequiredViewAsType(source, ResourceIds2.id.errorLayout, "field 'errorLayout'", android.widget.RelativeLayout.class);
    target.dataList = ViewUtils.findRequiredViewAsType(source, ResourceIds2.id.dataList, "field 'dataList'", android.support.v7.widget.RecyclerView.class);
    target.searchLayout = ViewUtils.findRequiredViewAsType(source, ResourceIds2.id.searchLayout, "field 'searchLayout'", android.widget.LinearLayout.class);
    target.tvModuleTip = ViewUtils.findRequiredViewAsType(source, ResourceIds2.id.tv_moduleTip, "field 'tvModuleTip'", android.widget.TextView.class);
    target.tvEmail = ViewUtils.findRequiredViewAsType(source, ResourceIds2.id.tv_email, "field 'tvEmail'", android.widget.TextView.class);
    view = ViewUtils.findRequiredView(source, ResourceIds2.id.jumpLayout, "field 'jumpLayout' and method 'onViewClicked'");
    target.jumpLayout = ViewUtils.castView(view, ResourceIds2.id.jumpLayout, "field 'jumpLayout'", android.widget.LinearLayout.class);
    jumpView = view;
    view.setOnClickListener(new unnamed.ViewClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onViewClicked(v);
      }
    });
    target.moduleTipLayout = ViewUtils.findRequiredViewAsType(source, ResourceIds2.id.moduleTipLayout, "field 'moduleTipLayout'", android.widget.RelativeLayout.class);
    target.player = ViewUtils.findRequiredViewAsType(source, ResourceIds2.id.player, "field 'player'", CustomVideoView.class);
    view = ViewUtils.findRequiredView(source, ResourceIds2.id.closeLayout, "field 'closeLayout' and method 'onViewClicked'");
    target.closeLayout = ViewUtils.castView(view, ResourceIds2.id.closeLayout, "field 'closeLayout'", android.widget.FrameLayout.class);
    closeView = view;
    view.setOnClickListener(new unnamed.ViewClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onViewClicked(v);
      }
    });
    target.rootLayout = ViewUtils.findRequiredViewAsType(source, ResourceIds2.id.rootLayout, "field 'rootLayout'", android.widget.RelativeLayout.class);
  }

  @Override
  @android.support.annotation.CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivShowPic = null;
    target.tvErrortitle = null;
    target.tvTip = null;
    target.tvR2etry = null;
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

    // These views are saved in this object, so their listeners can still be removed after target's
    // fields are null.
    retryView.setOnClickListener(null);
    retryView = null;
    jumpView.setOnClickListener(null);
    jumpView = null;
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
