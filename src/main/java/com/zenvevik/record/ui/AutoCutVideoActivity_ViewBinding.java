/*
 * Binds AutoCutVideoActivity's annotated fields to views in its layout and sends taps on the back
 * icon and the next view to onViewClicked. Construction binds; unbind undoes it only once, nulling
 * the fields and removing both listeners.
 */
package com.zenvevik.record.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zenvevik.baselib.widget.TaroVideoPlayer;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import unnamed.R;

public class AutoCutVideoActivity_ViewBinding<T extends AutoCutVideoActivity> implements Unbinder {
    protected T target;
    /**
     * Both clicked views are held here; iv_next has no field in the activity, so this is the only
     * reference unbind has to detach it.
     */
    private View ivBackView;
    private View ivNextView;

    @UiThread
    public AutoCutVideoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Required lookups: a layout missing any of these ids fails binding instead of leaving a
        // null field.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onViewClicked'");
        target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
        ivBackView = view;
        // Debounced, so rapid repeat taps give one onViewClicked call; the activity tells back
        // from next by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", TaroVideoPlayer.class);
        target.ll_music_list = Utils.findRequiredViewAsType(source, R.id.ll_music_list, "field 'll_music_list'", LinearLayout.class);
        target.progressbar_container = Utils.findRequiredViewAsType(source, R.id.progressbar_container, "field 'progressbar_container'", FrameLayout.class);
        target.tv_compress_progress = Utils.findRequiredViewAsType(source, R.id.tv_compress_progress, "field 'tv_compress_progress'",TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_next, "method 'onViewClicked'");
        ivNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target marks the bindings as already cleared, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.iv_back = null;
        target.videoPlayer = null;
        target.ll_music_list = null;
        target.progressbar_container = null;
        target.tv_compress_progress = null;

        // Removing the listeners drops the anonymous classes' hold on the target activity.
        ivBackView.setOnClickListener(null);
        ivBackView = null;

        ivNextView.setOnClickListener(null);
        ivNextView = null;
        this.target = null;
    }
}
