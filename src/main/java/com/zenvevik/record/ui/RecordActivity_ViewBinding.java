/*
 * Wires the views of a RecordActivity layout into the activity's fields and routes clicks on five
 * of them to the activity's onViewClicked, then undoes all of it in unbind. The constructor looks
 * up each view by id under the given source view and casts it to the field's type. A missing id or
 * a wrong type makes the constructor throw instead of leaving a null field. The five clickable
 * views are also kept in this object's own fields, so unbind can detach their listeners after the
 * target's fields are cleared. Only one unbind per binding succeeds; a second call throws.
 */
package com.zenvevik.record.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.zenvevik.baselib.widget.Chronometer;
import com.zenvevik.baselib.widget.MeshView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import unnamed.R;

public class RecordActivity_ViewBinding<T extends RecordActivity> implements Unbinder {
    /**
     * Set by the constructor and cleared as the last step of unbind; a null value is what marks
     * the binding as already released.
     */
    protected T target;
    /**
     * These five view references exist only so unbind can remove their click listeners;
     * previewLayoutView has no matching field on the target.
     */
    private View btnCloseCoverView;
    private View btnCloseScreenView;
    private View ivVideoView;
    private View ivTakeSelfView;
    private View previewLayoutView;

    /**
     * Must run on the main thread. Each quoted description string is used only in the exception
     * message when a lookup or cast fails.
     */
    @UiThread
    public RecordActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.meshView = Utils.findRequiredViewAsType(source, R.id.mesh_view, "field 'meshView'", MeshView.class);
        View view;
        // Clickable fields take two steps: findRequiredView, then castView. The uncast view is
        // kept for the listener, so the cast and the click binding report their own error text.
        view = Utils.findRequiredView(source, R.id.iv_video, "field 'ivVideo' and method 'onViewClicked'");
        target.ivVideo = Utils.castView(view, R.id.iv_video, "field 'ivVideo'", ImageView.class);
        ivVideoView = view;
        // Every listener forwards the clicked View itself, so the activity's single onViewClicked
        // tells the five views apart by id; the debouncing base class drops rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_take_self, "field 'ivTakeSelf' and method 'onViewClicked'");
        target.ivTakeSelf = Utils.castView(view, R.id.iv_take_self, "field 'ivTakeSelf'", ImageView.class);
        ivTakeSelfView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.selfLayout = Utils.findRequiredViewAsType(source, R.id.selfLayout, "field 'selfLayout'", FrameLayout.class);
        target.settingLayout = Utils.findRequiredViewAsType(source, R.id.settingLayout, "field 'settingLayout'", FrameLayout.class);
        target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", Chronometer.class);
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
        target.animIcon1 = Utils.findRequiredViewAsType(source, R.id.anim_icon1, "field 'animIcon1'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_close_cover, "field 'btnCloseCover' and method 'onViewClicked'");
        target.btnCloseCover = Utils.castView(view, R.id.btn_close_cover, "field 'btnCloseCover'", LinearLayout.class);
        btnCloseCoverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.chronometer2 = Utils.findRequiredViewAsType(source, R.id.chronometer2, "field 'chronometer2'", Chronometer.class);
        target.lockScreenLayout = Utils.findRequiredViewAsType(source, R.id.lock_screen_layout, "field 'lockScreenLayout'", LinearLayout.class);
        target.animIcon2 = Utils.findRequiredViewAsType(source, R.id.anim_icon2, "field 'animIcon2'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_close_screen, "field 'btnCloseScreen' and method 'onViewClicked'");
        target.btnCloseScreen = Utils.castView(view, R.id.btn_close_screen, "field 'btnCloseScreen'", ImageView.class);
        btnCloseScreenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.iv_preview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'iv_preview'", ImageView.class);
        // previewLayout is bound for its click only, so there is no cast and no target field, just
        // the stored view.
        view = Utils.findRequiredView(source, R.id.previewLayout, "method 'onViewClicked'");
        previewLayoutView = view;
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
        // Guards against a second unbind, since the view fields below would already be null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.meshView = null;
        target.ivVideo = null;
        target.ivTakeSelf = null;
        target.selfLayout = null;
        target.settingLayout = null;
        target.chronometer = null;
        target.rootLayout = null;
        target.animIcon1 = null;
        target.btnCloseCover = null;
        target.chronometer2 = null;
        target.lockScreenLayout = null;
        target.animIcon2 = null;
        target.btnCloseScreen = null;
        target.iv_preview = null;
        // The anonymous listeners capture the target, so each one is removed before its view
        // reference is dropped; otherwise a view that outlives the binding would still reach the
        // activity.
        ivVideoView.setOnClickListener(null);
        ivVideoView = null;
        ivTakeSelfView.setOnClickListener(null);
        ivTakeSelfView = null;
        btnCloseCoverView.setOnClickListener(null);
        btnCloseCoverView = null;
        btnCloseScreenView.setOnClickListener(null);
        btnCloseScreenView = null;
        previewLayoutView.setOnClickListener(null);
        previewLayoutView = null;
        this.target = null;
    }
}
