/*
 * Binds GalleryActivity's view fields to views found by id in a source layout, and sends clicks on
 * the four clickable layouts to onViewClicked. The constructor fills every field and keeps
 * references to the four clickable views. unbind nulls the fields, removes those four listeners
 * and clears target, so a second unbind call throws IllegalStateException.
 */
package com.zenvevik.commonui.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import unnamed.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GalleryActivity_ViewBinding<T extends GalleryActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View backLayoutView;

  private View editLayoutView;

  private View deleteLayoutView;

  private View shareLayoutView;

  @UiThread
  public GalleryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.backLayout, "field 'backLayout' and method 'onViewClicked'");
    target.backLayout = Utils.castView(view, R.id.backLayout, "field 'backLayout'", FrameLayout.class);
    backLayoutView = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives while an earlier one is
    // still being handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // tv_mode, tv_selected, titleLayout, otherLayout, tvNodate and list are only assigned and get
    // no listener.
    target.tv_mode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'tv_mode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.editLayout, "field 'editLayout' and method 'onViewClicked'");
    target.editLayout = Utils.castView(view, R.id.editLayout, "field 'editLayout'", FrameLayout.class);
    editLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.tv_selected = Utils.findRequiredViewAsType(source, R.id.tv_selected, "field 'tv_selected'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.deleteLayout, "field 'deleteLayout' and method 'onViewClicked'");
    target.deleteLayout = Utils.castView(view, R.id.deleteLayout, "field 'deleteLayout'", FrameLayout.class);
    deleteLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareLayout, "field 'shareLayout' and method 'onViewClicked'");
    target.shareLayout = Utils.castView(view, R.id.shareLayout, "field 'shareLayout'", FrameLayout.class);
    shareLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.otherLayout = Utils.findRequiredViewAsType(source, R.id.otherLayout, "field 'otherLayout'", RelativeLayout.class);
    target.tvNodate = Utils.findRequiredViewAsType(source, R.id.tv_nodate, "field 'tvNodate'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after the fields have been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backLayout = null;
    target.tv_mode = null;
    target.editLayout = null;
    target.tv_selected = null;
    target.titleLayout = null;
    target.deleteLayout = null;
    target.shareLayout = null;
    target.otherLayout = null;
    target.tvNodate = null;
    target.list = null;

    // Removing the listeners stops the views from calling back into the released activity.
    backLayoutView.setOnClickListener(null);
    backLayoutView = null;
    editLayoutView.setOnClickListener(null);
    editLayoutView = null;
    deleteLayoutView.setOnClickListener(null);
    deleteLayoutView = null;
    shareLayoutView.setOnClickListener(null);
    shareLayoutView = null;

    this.target = null;
  }
}
