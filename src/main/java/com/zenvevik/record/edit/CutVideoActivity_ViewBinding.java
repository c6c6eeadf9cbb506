/*
 * Connects CutVideoActivity's annotated view fields and its click handler to the inflated layout.
 * The constructor looks up each view by id and casts it into the matching field on the target. It
 * also attaches debouncing click listeners on the back and next views that call onViewClicked.
 * unbind reverses all of this and throws if the bindings were already cleared.
 */
package com.zenvevik.record.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zenvevik.baselib.widget.media.HorizontalListView;
import com.zenvevik.baselib.widget.media.VideoSliceSeekBar;

import unnamed.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CutVideoActivity_ViewBinding<T extends CutVideoActivity> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are kept here only so that unbind can detach their listeners.
   */
  private View backLayoutView;

  private View nextLayoutView;

  @UiThread
  public CutVideoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error thrown when the id is not found in the layout,
    // naming the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.backLayout, "field 'backLayout' and method 'onViewClicked'");
    target.backLayout = Utils.castView(view, R.id.backLayout, "field 'backLayout'", FrameLayout.class);
    backLayoutView = view;
    // DebouncingOnClickListener ignores further clicks until a re-enable posted to the view has
    // run, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.nextLayout, "field 'nextLayout' and method 'onViewClicked'");
    target.nextLayout = Utils.castView(view, R.id.nextLayout, "field 'nextLayout'", FrameLayout.class);
    nextLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.image_list, "field 'listView'", HorizontalListView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", VideoSliceSeekBar.class);
    target.footerLayout = Utils.findRequiredViewAsType(source, R.id.footerLayout, "field 'footerLayout'", FrameLayout.class);
    target.durationTxt = Utils.findRequiredViewAsType(source, R.id.dirationTxt, "field 'durationTxt'", TextView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target being null marks an earlier unbind, so a second call fails here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backLayout = null;
    target.nextLayout = null;
    target.titleLayout = null;
    target.listView = null;
    target.seekBar = null;
    target.footerLayout = null;
    target.durationTxt = null;
    target.surfaceView = null;

    // Listeners are removed before the view references are dropped, so the views no longer hold a
    // path back to the activity.
    backLayoutView.setOnClickListener(null);
    backLayoutView = null;
    nextLayoutView.setOnClickListener(null);
    nextLayoutView = null;

    this.target = null;
  }
}
