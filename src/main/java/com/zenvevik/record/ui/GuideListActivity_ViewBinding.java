/*
 * Binds GuideListActivity's eleven clickable views for Butter Knife. The constructor finds each
 * required view and gives it a debouncing listener that passes the view to onViewClicked, and
 * unbind removes every listener. No activity fields are set, because the activity binds no views
 * as fields.
 */
package com.zenvevik.record.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import unnamed.R;

public class GuideListActivity_ViewBinding<T extends GuideListActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Each of these fields holds one bound view, kept so that unbind can clear its listener.
   */
  private View guideLayout0View;

  private View backLayoutView;

  private View guideLayout1View;

  private View guideLayout2View;

  private View guideLayout3View;

  private View guideLayout4View;

  private View guideLayout5View;

  private View guideLayout6View;

  private View guideLayout7View;

  private View guideLayout8View;

  private View guideLayout9View;

  @UiThread
  public GuideListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the source view lacks the id, so all eleven ids must be in the
    // activity's layout.
    view = Utils.findRequiredView(source, R.id.guideLayout0, "method 'onViewClicked'");
    guideLayout0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on because onViewClicked picks its action from the view's id.
        target.onViewClicked(p0);
      }
    });
    // The back layout uses the same handler, and onViewClicked finishes the activity for its id.
    view = Utils.findRequiredView(source, R.id.backLayout, "method 'onViewClicked'");
    backLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Entries 1 to 9 follow the same pattern, and onViewClicked turns their ids into video dialog
    // types 1 to 9.
    view = Utils.findRequiredView(source, R.id.guideLayout1, "method 'onViewClicked'");
    guideLayout1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guideLayout2, "method 'onViewClicked'");
    guideLayout2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guideLayout3, "method 'onViewClicked'");
    guideLayout3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guideLayout4, "method 'onViewClicked'");
    guideLayout4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guideLayout5, "method 'onViewClicked'");
    guideLayout5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guideLayout6, "method 'onViewClicked'");
    guideLayout6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guideLayout7, "method 'onViewClicked'");
    guideLayout7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guideLayout8, "method 'onViewClicked'");
    guideLayout8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guideLayout9, "method 'onViewClicked'");
    guideLayout9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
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
    // Calling unbind twice throws rather than clearing views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each listener captures target, so removing it means the views no longer reach the activity
    // through it.
    guideLayout0View.setOnClickListener(null);
    guideLayout0View = null;
    backLayoutView.setOnClickListener(null);
    backLayoutView = null;
    guideLayout1View.setOnClickListener(null);
    guideLayout1View = null;
    guideLayout2View.setOnClickListener(null);
    guideLayout2View = null;
    guideLayout3View.setOnClickListener(null);
    guideLayout3View = null;
    guideLayout4View.setOnClickListener(null);
    guideLayout4View = null;
    guideLayout5View.setOnClickListener(null);
    guideLayout5View = null;
    guideLayout6View.setOnClickListener(null);
    guideLayout6View = null;
    guideLayout7View.setOnClickListener(null);
    guideLayout7View = null;
    guideLayout8View.setOnClickListener(null);
    guideLayout8View = null;
    guideLayout9View.setOnClickListener(null);
    guideLayout9View = null;

    // Clearing target last marks the binding as released for the check at the top.
    this.target = null;
  }
}
