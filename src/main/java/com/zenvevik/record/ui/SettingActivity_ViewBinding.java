/*
 * Binds the views of a settings screen onto fields of a SettingActivity and routes their clicks to
 * it. The constructor looks up each required view in the given root and casts and stores nine of
 * them in the activity's fields. It attaches a debouncing click listener to seven views, and all
 * of them call the single onViewClicked method, so that method must tell the views apart by id.
 * unbind reverses the work: it clears the activity's fields, detaches every listener and drops its
 * own references, and it may run only once per binding.
 */
package com.zenvevik.record.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import unnamed.R;

/**
 * The type parameter lets a subclass of SettingActivity be bound with the same code, since every
 * access below goes through T.
 */
public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  /**
   * Non-null while bound; unbind treats null here as the sign that the bindings are already
   * cleared.
   */
  protected T target;

  /**
   * These seven fields keep each clicked view so unbind can remove its listener; the four layout
   * rows are held only here, since the activity has no field for them.
   */
  private View switchBackwardView;

  private View firmUpdateView;

  private View appUpdateView;

  private View resolutionLayoutView;

  private View gridLayoutView;

  private View speedLayoutView;

  private View deviceLayoutView;

  /**
   * Must run on the UI thread with a source that already contains every id below. A missing view,
   * or one of the wrong class, makes the lookup throw, and the message names the field or method
   * given as the third argument.
   */
  @UiThread
  public SettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvResolution = Utils.findRequiredViewAsType(source, R.id.tv_resolution, "field 'tvResolution'", TextView.class);
    target.tvGrid = Utils.findRequiredViewAsType(source, R.id.tv_grid, "field 'tvGrid'", TextView.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    target.tvDeviceMode = Utils.findRequiredViewAsType(source, R.id.tv_device_mode, "field 'tvDeviceMode'", TextView.class);
    // Uses findRequiredView and then castView, rather than findRequiredViewAsType, because the
    // same view is both stored in the field and given a listener.
    view = Utils.findRequiredView(source, R.id.switch_backward, "field 'switchBackward' and method 'onViewClicked'");
    target.switchBackward = Utils.castView(view, R.id.switch_backward, "field 'switchBackward'", ImageView.class);
    switchBackwardView = view;
    // The debouncing listener suppresses rapid repeated clicks, so a fast double tap reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.tvTrackName = Utils.findRequiredViewAsType(source, R.id.tv_trackName, "field 'tvTrackName'", TextView.class);
    target.tvT1Name = Utils.findRequiredViewAsType(source, R.id.tv_t1Name, "field 'tvT1Name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_firmupdate, "field 'rl_firmupdate' and method 'onViewClicked'");
    target.rl_firmupdate = Utils.castView(view, R.id.rl_firmupdate, "field 'rl_firmupdate'", RelativeLayout.class);
    firmUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_app_update, "field 'rl_app_update' and method 'onViewClicked'");
    target.rl_app_update = Utils.castView(view, R.id.rl_app_update, "field 'rl_app_update'", RelativeLayout.class);
    appUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // These four rows are looked up only to receive clicks; no activity field is set for them.
    view = Utils.findRequiredView(source, R.id.resolutionLayout, "method 'onViewClicked'");
    resolutionLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.gridLayout, "method 'onViewClicked'");
    gridLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.speedLayout, "method 'onViewClicked'");
    speedLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.deviceLayout, "method 'onViewClicked'");
    deviceLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  /**
   * CallSuper means a subclass overriding unbind must still call this one. A second call throws
   * IllegalStateException because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the activity's fields drops its references to views of the unbound layout.
    target.tvResolution = null;
    target.tvGrid = null;
    target.tvSpeed = null;
    target.tvDeviceMode = null;
    target.switchBackward = null;
    target.tvTrackName = null;
    target.tvT1Name = null;
    target.rl_firmupdate = null;
    target.rl_app_update = null;

    // Each listener holds the activity through the captured target, so removing it stops the views
    // from keeping the activity reachable.
    switchBackwardView.setOnClickListener(null);
    switchBackwardView = null;
    firmUpdateView.setOnClickListener(null);
    firmUpdateView = null;
    appUpdateView.setOnClickListener(null);
    appUpdateView = null;
    resolutionLayoutView.setOnClickListener(null);
    resolutionLayoutView = null;
    gridLayoutView.setOnClickListener(null);
    gridLayoutView = null;
    speedLayoutView.setOnClickListener(null);
    speedLayoutView = null;
    deviceLayoutView.setOnClickListener(null);
    deviceLayoutView = null;

    // Cleared last, so a repeat call fails at the null check above.
    this.target = null;
  }
}
