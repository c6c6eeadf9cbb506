/*
 * Wires PropagandaActivity to its layout. The constructor assigns the player, list and two layout
 * fields with type checks. It also attaches a debounced click listener to each of five views, all
 * routing to onViewClicked, and keeps each view so unbind can detach it. unbind nulls those fields
 * and listeners; a null target marks the bindings as already cleared, so a second call throws.
 */
package com.zenvevik.record.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.zenvevik.baselib.widget.CustomVideoView;

import unnamed.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PropagandaActivity_ViewBinding<T extends PropagandaActivity> implements Unbinder {
  protected T target;

  private View tvBuyView;

  private View closeView;

  private View tvTipView;

  private View nextLayoutView;

  private View _nextLayoutView;

  @UiThread
  public PropagandaActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description if the view is missing or is not of
    // the given class.
    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", CustomVideoView.class);
    target.dataList = Utils.findRequiredViewAsType(source, R.id.dataList, "field 'dataList'", RecyclerView.class);
    target.listrootLayout = Utils.findRequiredViewAsType(source, R.id.listrootLayout, "field 'listrootLayout'", RelativeLayout.class);
    target.dialogLayout = Utils.findRequiredViewAsType(source, R.id.dialogLayout, "field 'dialogLayout'", RelativeLayout.class);
    // The clickable views are not stored in the activity; they are kept here only so unbind can
    // remove their listeners.
    view = Utils.findRequiredView(source, R.id.tv_buy, "method 'onViewClicked'");
    tvBuyView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks before forwarding to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tip, "method 'onViewClicked'");
    tvTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nextLayout, "method 'onViewClicked'");
    nextLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id._nextLayout, "method 'onViewClicked'");
    _nextLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the activity's view fields drops its references to the layout once unbound.
    target.player = null;
    target.dataList = null;
    target.listrootLayout = null;
    target.dialogLayout = null;

    tvBuyView.setOnClickListener(null);
    tvBuyView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    tvTipView.setOnClickListener(null);
    tvTipView = null;
    nextLayoutView.setOnClickListener(null);
    nextLayoutView = null;
    _nextLayoutView.setOnClickListener(null);
    _nextLayoutView = null;

    // Nulling target last is what makes a repeated unbind throw at the check above.
    this.target = null;
  }
}
