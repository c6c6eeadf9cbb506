/*
 * Connects a PreViewActivity's view fields and click handling to the views found under a source
 * view, and later undoes that connection. The constructor looks up twelve required views by id and
 * type-checks each one against its field's widget type. Seven of those views also get a debounced
 * listener that forwards every click to target.onViewClicked, and each of these seven is kept in a
 * private field. unbind should be called once per binding: it nulls the activity's fields,
 * detaches the seven listeners and clears target, so a second call throws.
 */
package com.zenvevik.commonui.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.zenvevik.baselib.widget.TaroVideoPlayer;
import com.zenvevik.commonui.widegt.CutTimeView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import unnamed.R;

public class PreViewActivity_ViewBinding<T extends PreViewActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind; a null value is what marks the bindings as already
   * cleared.
   */
  protected T target;

  /**
   * The clickable views are kept in fields of their own so that unbind can remove their listeners
   * after the activity's fields have been nulled.
   */
  private View viewIvBack;

  private View viewBtnPlay;

  private View viewEditLayout;

  private View viewDeleteLayout;

  private View viewShareLayout;

  private View viewFlAutoCut;

  private View viewExportLayout;

  /**
   * Must run on the UI thread; source is the root view searched for every id, and construction
   * fails as soon as one required view is missing or has the wrong type.
   */
  @UiThread
  public PreViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error message thrown when the id is absent from
    // source.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onViewClicked'");
    // castView checks that the found view is an ImageView before assigning it, failing with the
    // field description otherwise.
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    viewIvBack = view;
    // The debouncing listener drops rapid repeat clicks, so one tap reaches onViewClicked once;
    // the clicked view is passed on so the activity can tell the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views with no click handler are found and cast in one step, and no reference is kept here
    // because there is no listener to detach.
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", TaroVideoPlayer.class);
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'btnPlay' and method 'onViewClicked'");
    target.btnPlay = Utils.castView(view, R.id.btn_play, "field 'btnPlay'", ImageView.class);
    viewBtnPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.editLayout, "field 'editLayout' and method 'onViewClicked'");
    target.editLayout = Utils.castView(view, R.id.editLayout, "field 'editLayout'", FrameLayout.class);
    viewEditLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteLayout, "field 'deleteLayout' and method 'onViewClicked'");
    target.deleteLayout = Utils.castView(view, R.id.deleteLayout, "field 'deleteLayout'", FrameLayout.class);
    viewDeleteLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareLayout, "field 'shareLayout' and method 'onViewClicked'");
    target.shareLayout = Utils.castView(view, R.id.shareLayout, "field 'shareLayout'", FrameLayout.class);
    viewShareLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.operateLayout = Utils.findRequiredViewAsType(source, R.id.operateLayout, "field 'operateLayout'", LinearLayout.class);
    target.cut_time_view = Utils.findRequiredViewAsType(source, R.id.cut_time_view, "field 'cut_time_view'", CutTimeView.class);
    target.progressbar_container = Utils.findRequiredViewAsType(source, R.id.progressbar_container, "field 'progressbar_container'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.fl_auto_cut, "field 'fl_auto_cut' and method 'onViewClicked'");
    target.fl_auto_cut = Utils.castView(view, R.id.fl_auto_cut, "field 'fl_auto_cut'", FrameLayout.class);
    viewFlAutoCut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.fl_select_time = Utils.findRequiredViewAsType(source, R.id.fl_select_time, "field 'fl_select_time'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.export_layout, "field 'export_layout' and method 'onViewClicked'");
    target.export_layout = Utils.castView(view, R.id.export_layout, "field 'export_layout'", FrameLayout.class);
    viewExportLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Clears the target fields first and the listeners second; both need the saved references, which
   * are nulled only after use.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice reaches this check, because the last step below sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.videoPlayer = null;
    target.btnPlay = null;
    target.editLayout = null;
    target.deleteLayout = null;
    target.shareLayout = null;
    target.operateLayout = null;
    target.cut_time_view = null;
    target.progressbar_container = null;
    target.fl_auto_cut = null;
    target.fl_select_time = null;
    target.export_layout = null;

    // Removing the listener drops the anonymous class that captured target, so these views no
    // longer keep the activity reachable.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewBtnPlay.setOnClickListener(null);
    viewBtnPlay = null;
    viewEditLayout.setOnClickListener(null);
    viewEditLayout = null;
    viewDeleteLayout.setOnClickListener(null);
    viewDeleteLayout = null;
    viewShareLayout.setOnClickListener(null);
    viewShareLayout = null;
    viewFlAutoCut.setOnClickListener(null);
    viewFlAutoCut = null;
    viewExportLayout.setOnClickListener(null);
    viewExportLayout = null;

    this.target = null;
  }
}
