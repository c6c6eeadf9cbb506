/*
 * Wires a VideoDealActivity to its inflated layout: the constructor looks up eight views by id,
 * stores them in the activity's fields, and sends taps on the back and next frames to the
 * activity's onViewClicked. unbind reverses this, must follow construction, and works only once;
 * it nulls the fields and then detaches both click listeners.
 */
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

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import unnamed.R;

public class VideoDealActivity_ViewBinding<T extends VideoDealActivity> implements Unbinder {
    protected T target;
    /**
     * The two clickable views are kept here as well as in the activity, because unbind still needs
     * them to remove listeners after the activity's fields have been nulled.
     */
    private View backLayoutView;
    private View nextLayoutView;

    @UiThread
    public VideoDealActivity_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        // A required lookup, so a layout without backLayout fails binding here rather than leaving
        // a null field; the message names what the view is used for.
        view = Utils.findRequiredView(source, R.id.backLayout, "field 'backLayout' and method 'onViewClicked'");
        target.backLayout = Utils.castView(view, R.id.backLayout, "field 'backLayout'", FrameLayout.class);
        backLayoutView = view;
        // The debouncing listener collapses rapid repeat taps into one call, and both frames share
        // onViewClicked, which must tell them apart by view id.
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
        target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", TaroVideoPlayer.class);
        target.durationTxt = Utils.findRequiredViewAsType(source, R.id.dirationTxt, "field 'durationTxt'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The target doubles as the bound flag: a second unbind finds it null and throws instead
        // of touching the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.backLayout = null;
        target.nextLayout = null;
        target.titleLayout = null;
        target.listView = null;
        target.seekBar = null;
        target.footerLayout = null;
        target.videoPlayer = null;
        target.durationTxt = null;

        // Removing the listeners drops the anonymous classes' hold on the target they capture.
        backLayoutView.setOnClickListener(null);
        backLayoutView = null;
        nextLayoutView.setOnClickListener(null);
        nextLayoutView = null;
        this.target = null;
    }
}
