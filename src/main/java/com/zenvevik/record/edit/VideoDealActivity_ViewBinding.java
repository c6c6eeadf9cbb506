package com.zenvevik.record.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zenvevik.baselib.widget.TaroVideoPlayer;
import com.zenvevik.baselib.widget.media.HorizontalListView;
import com.zenvevik.baselib.widget.media.VideoSliceSeekBar;

import unnamed.ViewClickListener;
import unnamed.ViewUtils;
import unnamed.ResourceIds2;

/**
 * Binds VideoDealActivity's view fields and sends clicks on backLayout and nextLayout to
 * onViewClicked. unbind reverses this and can be called only once.
 */
public class VideoDealActivity_ViewBinding<T extends VideoDealActivity> implements Unbinder {
    protected T target;
    /**
     * The clickable views are kept here so unbind can remove their listeners after the activity's
     * fields are nulled.
     */
    private View backLayoutView;
    private View nextLayoutView;

    @UiThread
    public VideoDealActivity_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        view = ViewUtils.findView(source, ResourceIds2.IdRes.backLayout, "field 'backLayout' and method 'onViewClicked'");
        target.backLayout = ViewUtils.castView(view, ResourceIds2.IdRes.backLayout, "field 'backLayout'", FrameLayout.class);
        backLayoutView = view;
        // The listener holds the final target, so it keeps calling into the activity until unbind
        // removes it.
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = ViewUtils.findView(source, ResourceIds2.IdRes.nextLayout, "field 'nextLayout' and method 'onViewClicked'");
        target.nextLayout = ViewUtils.castView(view, ResourceIds2.IdRes.nextLayout, "field 'nextLayout'", FrameLayout.class);
        nextLayoutView = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.titleLayout = ViewUtils.findViewAsType(source, ResourceIds2.IdRes.titleLayout, "field 'titleLayout'", RelativeLayout.class);
        target.listView = ViewUtils.findViewAsType(source, ResourceIds2.IdRes.image_list, "field 'listView'", HorizontalListView.class);
        target.seekBar = ViewUtils.findViewAsType(source, ResourceIds2.IdRes.seek_bar, "field 'seekBar'", VideoSliceSeekBar.class);
        target.footerLayout = ViewUtils.findViewAsType(source, ResourceIds2.IdRes.footerLayout, "field 'footerLayout'", FrameLayout.class);
        target.videoPlayer = ViewUtils.findViewAsType(source, ResourceIds2.IdRes.video_player, "field 'videoPlayer'", TaroVideoPlayer.class);
        target.dirationTxt = ViewUtils.findViewAsType(source, ResourceIds2.IdRes.dirationTxt, "field 'dirationTxt'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails here, because target is cleared at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.backLayout = null;
        target.nextLayout = null;
        target.titleLayout = null;
        target.listView = null;
        target.seekBar = null;
        target.footerLayout = null;
        target.videoPlayer = null;
        target.dirationTxt = null;

        // Removing the listeners drops the anonymous classes' hold on target.
        backLayoutView.setOnClickListener(null);
        backLayoutView = null;
        nextLayoutView.setOnClickListener(null);
        nextLayoutView = null;
        // Clearing target last is what makes the check above reject a repeat call.
        this.target = null;
    }
}
