/*
 * Connects MainActivity's annotated fields to views in the inflated layout and routes clicks on
 * five views to onViewClicked. The constructor looks up each required view by id and casts it to
 * the field's type. For each clickable view it keeps the view reference so unbind can later detach
 * the listener. unbind clears the activity's view fields and those listeners, then drops the
 * target so a second call fails.
 */
package com.zenvevik.ai.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zenvevik.ai.R;
import com.zenvevik.baselib.widget.CustomVideoView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Keeps the target plus one reference per clicked view; these are the only views whose listeners
 * unbind has to remove.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  private View ivVideoView;

  private View btnGalleryView;

  private View ivSpecialView;

  private View closeLayoutView;

  private View teamCloseView;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.player = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'player'", CustomVideoView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_video, "field 'ivVideo' and method 'onViewClicked'");
    target.ivVideo = Utils.castView(view, R.id.iv_video, "field 'ivVideo'", ImageView.class);
    ivVideoView = view;
    // The debouncing listener drops a click that comes while a previous debounced click is still
    // being handled, so a quick double tap does not trigger two navigations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_gallery, "field 'btnGallery' and method 'onViewClicked'");
    target.btnGallery = Utils.castView(view, R.id.iv_gallery, "field 'btnGallery'", ImageView.class);
    btnGalleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_special, "field 'ivSpecial' and method 'onViewClicked'");
    target.ivSpecial = Utils.castView(view, R.id.iv_special, "field 'ivSpecial'", ImageView.class);
    ivSpecialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.iv_taro_log = Utils.findRequiredViewAsType(source, R.id.iv_taro_log, "field 'iv_taro_log'", ImageView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
    target.navigationLayout = Utils.findRequiredViewAsType(source, R.id.layout_navigation, "field 'navigationLayout'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_close_layout, "field 'closeLayout' and method 'onViewClicked'");
    target.closeLayout = Utils.castView(view, R.id.btn_close_layout, "field 'closeLayout'", FrameLayout.class);
    closeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.listrootLayout = Utils.findRequiredViewAsType(source, R.id.listroot_layout, "field 'listrootLayout'", RelativeLayout.class);
    target.listLayout = Utils.findRequiredViewAsType(source, R.id.list_layout, "field 'listLayout'", RelativeLayout.class);
    target.teamLayout = Utils.findRequiredViewAsType(source, R.id.team_ly, "field 'teamLayout'", RelativeLayout.class);
    target.iv_main_text = Utils.findRequiredViewAsType(source, R.id.iv_main_text, "field 'iv_main_text'", ImageView.class);
    // The team close button has no field on the activity, so only its view is kept, for removing
    // the listener later.
    view = Utils.findRequiredView(source, R.id.btn_team_close, "method 'onViewClicked'");
    teamCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails with this exception because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields stops the activity from holding the views after unbinding.
    target.player = null;
    target.ivVideo = null;
    target.btnGallery = null;
    target.ivSpecial = null;
    target.iv_taro_log = null;
    target.rootLayout = null;
    target.navigationLayout = null;
    target.tvTitle = null;
    target.closeLayout = null;
    target.listrootLayout = null;
    target.listLayout = null;
    target.teamLayout = null;
    target.iv_main_text = null;

    // Listeners are removed because each anonymous listener holds a reference to the target.
    ivVideoView.setOnClickListener(null);
    ivVideoView = null;
    btnGalleryView.setOnClickListener(null);
    btnGalleryView = null;
    ivSpecialView.setOnClickListener(null);
    ivSpecialView = null;
    closeLayoutView.setOnClickListener(null);
    closeLayoutView = null;
    teamCloseView.setOnClickListener(null);
    teamCloseView = null;

    this.target = null;
  }
}
