/*
 * Binds the record-settings fragment's views to its fields and routes their clicks to one handler,
 * in the manner of the Butter Knife `Unbinder` it implements. The constructor looks up each view
 * by resource id in `source` and casts it to the field's type. Views that take clicks get a
 * debouncing listener that forwards to `target.onViewClicked(View)`, and each of them is also kept
 * in a private `viewN` field. `unbind()` later nulls the fragment's fields, detaches those
 * listeners and drops the target. The intended order is one construction after the layout exists,
 * then one `unbind()`; a second `unbind()` throws.
 */
package com.zenvevik.record.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.zenvevik.baselib.widget.RulerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import unnamed.R;

/**
 * The type parameter lets a subclass of `RecordSettingsFragment` be bound too. Every field written
 * here is assigned directly from this class, so those fields in the fragment cannot be private.
 */
public class RecordSettingsFragment_ViewBinding<T extends RecordSettingsFragment> implements Unbinder {
    /**
     * Set by the constructor and cleared by `unbind()`. A null value is how `unbind()` detects
     * that bindings were already released.
     */
    protected T target;
    /**
     * Each `viewN` field holds one view that received a click listener in the constructor, 24 in
     * all. They match one-for-one the 24 `setOnClickListener(null)` calls in `unbind()`.
     */
    private View view2;
    private View view4;
    private View view5;
    private View view6;
    private View view7;
    private View view8;
    private View view9;
    private View view10;
    private View view11;
    private View view12;
    private View view13;
    private View view14;
    private View view15;
    private View view16;
    private View view17;
    private View view18;
    private View view19;
    private View view20;
    private View view21;
    private View view22;
    private View view23;
    private View view24;
    private View view27;
    private View view28;

    /**
     * The constructor reads and mutates views and installs listeners, so it is meant to run on the
     * main thread only.
     */
    @UiThread
    public RecordSettingsFragment_ViewBinding(final T target, View source) {
        // The target is stored before any lookup, so `unbind()` can reach it.
        this.target = target;

        // A required lookup throws, naming the field from the description string, when the id is
        // absent from `source` or the view has the wrong type. Layout changes that drop an id
        // therefore fail here at bind time rather than later as a null field.
        target.backgroundLayout = Utils.findRequiredViewAsType(source, R.id.backgroundLayout, "field 'backgroundLayout'", FrameLayout.class);
        // Views that need both a typed field and a listener are found once as a plain `View`. The
        // same object is then cast for the field and kept untyped in a `viewN` field for
        // `unbind()`.
        View trackView = Utils.findRequiredView(source, R.id.trackLayout, "field 'trackLayout' and method 'onViewClicked'");
        target.trackLayout = Utils.castView(trackView, R.id.trackLayout, "field 'trackLayout'", FrameLayout.class);
        view2 = trackView;
        // The debouncing listener ignores a click that arrives while an earlier click from any
        // such listener is still being processed. Rapid taps on these views therefore reach the
        // fragment once.
        trackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener in this constructor calls this same method, so the fragment must
                // tell the source apart by the clicked view's id.
                target.onViewClicked(v);
            }
        });
        // Only the surrounding `shutterLayout` listens for clicks; the checkbox itself is bound as
        // a field alone.
        target.ivShutter = Utils.findRequiredViewAsType(source, R.id.iv_shutter, "field 'ivShutter'", CheckBox.class);
        View shutterView = Utils.findRequiredView(source, R.id.shutterLayout, "field 'shutterLayout' and method 'onViewClicked'");
        target.shutterLayout = Utils.castView(shutterView, R.id.shutterLayout, "field 'shutterLayout'", LinearLayout.class);
        view4 = shutterView;
        shutterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivWb = Utils.findRequiredViewAsType(source, R.id.iv_wb, "field 'ivWb'", CheckBox.class);
        View wbView = Utils.findRequiredView(source, R.id.wbLayout, "field 'wbLayout' and method 'onViewClicked'");
        target.wbLayout = Utils.castView(wbView, R.id.wbLayout, "field 'wbLayout'", LinearLayout.class);
        view5 = wbView;
        wbView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivFlash = Utils.findRequiredViewAsType(source, R.id.iv_flash, "field 'ivFlash'", CheckBox.class);
        View flashView = Utils.findRequiredView(source, R.id.flashLayout, "field 'flashLayout' and method 'onViewClicked'");
        target.flashLayout = Utils.castView(flashView, R.id.flashLayout, "field 'flashLayout'", LinearLayout.class);
        view6 = flashView;
        flashView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Unlike the neighbouring rows, no icon field is bound ahead of `trackingLayout`; only the
        // layout and its click are wired.
        View trackingView = Utils.findRequiredView(source, R.id.trackingLayout, "field 'trackingLayout' and method 'onViewClicked'");
        target.trackingLayout = Utils.castView(trackingView, R.id.trackingLayout, "field 'trackingLayout'", LinearLayout.class);
        view7 = trackingView;
        trackingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivOther = Utils.findRequiredViewAsType(source, R.id.iv_other, "field 'ivOther'", CheckBox.class);
        View otherView = Utils.findRequiredView(source, R.id.otherLayout, "field 'otherLayout' and method 'onViewClicked'");
        target.otherLayout = Utils.castView(otherView, R.id.otherLayout, "field 'otherLayout'", LinearLayout.class);
        view8 = otherView;
        otherView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The ruler is bound as a field only, with no listener installed here.
        target.ruler = Utils.findRequiredViewAsType(source, R.id.ruler, "field 'ruler'", RulerView.class);
        // Each white-balance option is a `CheckBox` with its own listener. A `CheckBox` toggles
        // its checked state during `performClick` before the listener runs, so `onViewClicked`
        // already sees the new state.
        View wbSunView = Utils.findRequiredView(source, R.id.iv_wb_sun, "field 'ivWbSun' and method 'onViewClicked'");
        target.ivWbSun = Utils.castView(wbSunView, R.id.iv_wb_sun, "field 'ivWbSun'", CheckBox.class);
        view9 = wbSunView;
        wbSunView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View wbCloudyView = Utils.findRequiredView(source, R.id.iv_wb_cloudy, "field 'ivWbCloudy' and method 'onViewClicked'");
        target.ivWbCloudy = Utils.castView(wbCloudyView, R.id.iv_wb_cloudy, "field 'ivWbCloudy'", CheckBox.class);
        view10 = wbCloudyView;
        wbCloudyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View wbLightView = Utils.findRequiredView(source, R.id.iv_wb_light, "field 'ivWbLight' and method 'onViewClicked'");
        target.ivWbLight = Utils.castView(wbLightView, R.id.iv_wb_light, "field 'ivWbLight'", CheckBox.class);
        view11 = wbLightView;
        wbLightView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View wbScreenView = Utils.findRequiredView(source, R.id.iv_wb_screen, "field 'ivWbScreen' and method 'onViewClicked'");
        target.ivWbScreen = Utils.castView(wbScreenView, R.id.iv_wb_screen, "field 'ivWbScreen'", CheckBox.class);
        view12 = wbScreenView;
        wbScreenView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onViewClicked(v);
            }
        });
        View wbAutoView = Utils.findRequiredView(source, R.id.iv_wb_auto, "field 'ivWbAuto' and method 'onViewClicked'");
        target.ivWbAuto = Utils.castView(wbAutoView, R.id.iv_wb_auto, "field 'ivWbAuto'", CheckBox.class);
        view13 = wbAutoView;
        wbAutoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // `iv_rtracking` and `rwbLayout` are field-only bindings; the field name `iv_rtracking` is
        // kept exactly as the fragment declares it.
        target.iv_rtracking = Utils.findRequiredViewAsType(source, R.id.iv_rtracking, "field 'iv_rtracking'", CheckBox.class);
        target.rwbLayout = Utils.findRequiredViewAsType(source, R.id.rwbLayout, "field 'rwbLayout'", LinearLayout.class);
        View fragSettingView = Utils.findRequiredView(source, R.id.frag_settingLayout, "field 'fragSettingLayout' and method 'onViewClicked'");
        target.fragSettingLayout = Utils.castView(fragSettingView, R.id.frag_settingLayout, "field 'fragSettingLayout'", LinearLayout.class);
        view14 = fragSettingView;
        fragSettingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The root layout also forwards clicks. Taps land here only when no clickable child
        // consumes them first, so a tap on empty space also reaches `onViewClicked`.
        View settingsRootView = Utils.findRequiredView(source, R.id.settingsRootLayout, "field 'settingsRootLayout' and method 'onViewClicked'");
        target.settingsRootLayout = Utils.castView(settingsRootView, R.id.settingsRootLayout, "field 'settingsRootLayout'", RelativeLayout.class);
        view15 = settingsRootView;
        settingsRootView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View trackingIconView = Utils.findRequiredView(source, R.id.iv_tracking, "field 'ivTracking' and method 'onViewClicked'");
        target.ivTracking = Utils.castView(trackingIconView, R.id.iv_tracking, "field 'ivTracking'", ImageView.class);
        view16 = trackingIconView;
        trackingIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View settingsIconView = Utils.findRequiredView(source, R.id.iv_settings, "field 'ivSettings' and method 'onViewClicked'");
        target.ivSettings = Utils.castView(settingsIconView, R.id.iv_settings, "field 'ivSettings'", ImageView.class);
        view17 = settingsIconView;
        settingsIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View previewIconView = Utils.findRequiredView(source, R.id.iv_preview, "field 'ivPreview' and method 'onViewClicked'");
        target.ivPreview = Utils.castView(previewIconView, R.id.iv_preview, "field 'ivPreview'", ImageView.class);
        view18 = previewIconView;
        previewIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These three containers are bound as fields only, with no listener.
        target.leftLayout = Utils.findRequiredViewAsType(source, R.id.left_layout, "field 'leftLayout'", LinearLayout.class);
        target.bluetoothLayout = Utils.findRequiredViewAsType(source, R.id.bluetoothLayout, "field 'bluetoothLayout'", FrameLayout.class);
        target.settingsLayout = Utils.findRequiredViewAsType(source, R.id.settingsLayout, "field 'settingsLayout'", FrameLayout.class);
        View backView = Utils.findRequiredView(source, R.id.backLayout, "field 'backLayout' and method 'onViewClicked'");
        target.backLayout = Utils.castView(backView, R.id.backLayout, "field 'backLayout'", RelativeLayout.class);
        view19 = backView;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.cameraSettingLayout = Utils.findRequiredViewAsType(source, R.id.cameraSettingLayout, "field 'cameraSettingLayout'", LinearLayout.class);
        View rshutterView = Utils.findRequiredView(source, R.id.rshutterLayout, "field 'rshutterLayout' and method 'onViewClicked'");
        target.rshutterLayout = Utils.castView(rshutterView, R.id.rshutterLayout, "field 'rshutterLayout'", FrameLayout.class);
        view20 = rshutterView;
        rshutterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View rbalanceView = Utils.findRequiredView(source, R.id.rbalanceLayout, "field 'rbalanceLayout' and method 'onViewClicked'");
        target.rbalanceLayout = Utils.castView(rbalanceView, R.id.rbalanceLayout, "field 'rbalanceLayout'", FrameLayout.class);
        view21 = rbalanceView;
        rbalanceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The field `rflsah` is bound with the id of the same spelling; both must stay in step
        // with the layout and the fragment.
        target.rflsah = Utils.findRequiredViewAsType(source, R.id.rflsah, "field 'rflsah'", ImageView.class);
        View rflashView = Utils.findRequiredView(source, R.id.rflashLayout, "field 'rflashLayout' and method 'onViewClicked'");
        target.rflashLayout = Utils.castView(rflashView, R.id.rflashLayout, "field 'rflashLayout'", FrameLayout.class);
        view22 = rflashView;
        rflashView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onViewClicked(v);
            }
        });
        View rotherView = Utils.findRequiredView(source, R.id.rotherLayout, "field 'rotherLayout' and method 'onViewClicked'");
        target.rotherLayout = Utils.castView(rotherView, R.id.rotherLayout, "field 'rotherLayout'", FrameLayout.class);
        view23 = rotherView;
        rotherView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View previewView = Utils.findRequiredView(source, R.id.previewLayout, "field 'previewLayout' and method 'onViewClicked'");
        target.previewLayout = Utils.castView(previewView, R.id.previewLayout, "field 'previewLayout'", FrameLayout.class);
        view24 = previewView;
        previewView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rleftLayout = Utils.findRequiredViewAsType(source, R.id.rleft_layout, "field 'rleftLayout'", LinearLayout.class);
        // This view and `guideLayout` are bound for their click alone, with no fragment field.
        // Their only references live in `view27` and `view28`, which is why the description string
        // mentions just the method.
        View rotherIconView = Utils.findRequiredView(source, R.id.iv_rother, "method 'onViewClicked'");
        view27 = rotherIconView;
        rotherIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onViewClicked(v);
            }
        });
        View guideView = Utils.findRequiredView(source, R.id.guideLayout, "method 'onViewClicked'");
        view28 = guideView;
        guideView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Releases everything the constructor set up. It must run once, after the fragment is done
     * with its views, and no bound field may be used afterwards.
     */
    @Override
    @CallSuper
    public void unbind() {
        // The target is read into a local copy so the null check and the clearing work on the same
        // reference.
        T t = this.target;
        if (t == null) {
            // A second call, once `target` has been nulled at the end of the first, fails loudly
            // instead of silently doing nothing.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulling the fields lets the fragment outlive its view hierarchy without keeping
            // those views reachable. Any later access from the fragment finds null until a new
            // binding is created.
            t.backgroundLayout = null;
            t.trackLayout = null;
            t.ivShutter = null;
            t.shutterLayout = null;
            t.ivWb = null;
            t.wbLayout = null;
            t.ivFlash = null;
            t.flashLayout = null;
            t.trackingLayout = null;
            t.ivOther = null;
            t.otherLayout = null;
            t.ruler = null;
            t.ivWbSun = null;
            t.ivWbCloudy = null;
            t.ivWbLight = null;
            t.ivWbScreen = null;
            t.ivWbAuto = null;
            t.iv_rtracking = null;
            t.rwbLayout = null;
            t.fragSettingLayout = null;
            t.settingsRootLayout = null;
            t.ivTracking = null;
            t.ivSettings = null;
            t.ivPreview = null;
            t.leftLayout = null;
            t.bluetoothLayout = null;
            t.settingsLayout = null;
            t.backLayout = null;
            t.cameraSettingLayout = null;
            t.rshutterLayout = null;
            t.rbalanceLayout = null;
            t.rflsah = null;
            t.rflashLayout = null;
            t.rotherLayout = null;
            t.previewLayout = null;
            t.rleftLayout = null;
            // Each anonymous listener captures the constructor's `target` parameter. Clearing the
            // listeners stops the views from keeping the fragment reachable, and nulling `viewN`
            // drops this binder's own reference.
            view2.setOnClickListener(null);
            view2 = null;
            view4.setOnClickListener(null);
            view4 = null;
            view5.setOnClickListener(null);
            view5 = null;
            view6.setOnClickListener(null);
            view6 = null;
            view7.setOnClickListener(null);
            view7 = null;
            view8.setOnClickListener(null);
            view8 = null;
            view9.setOnClickListener(null);
            view9 = null;
            view10.setOnClickListener(null);
            view10 = null;
            view11.setOnClickListener(null);
            view11 = null;
            view12.setOnClickListener(null);
            view12 = null;
            view13.setOnClickListener(null);
            view13 = null;
            view14.setOnClickListener(null);
            view14 = null;
            view15.setOnClickListener(null);
            view15 = null;
            view16.setOnClickListener(null);
            view16 = null;
            view17.setOnClickListener(null);
            view17 = null;
            view18.setOnClickListener(null);
            view18 = null;
            view19.setOnClickListener(null);
            view19 = null;
            view20.setOnClickListener(null);
            view20 = null;
            view21.setOnClickListener(null);
            view21 = null;
            view22.setOnClickListener(null);
            view22 = null;
            view23.setOnClickListener(null);
            view23 = null;
            view24.setOnClickListener(null);
            view24 = null;
            // `view27` and `view28` are cleared like the others even though no fragment field
            // points at them, since their listeners also capture the target.
            view27.setOnClickListener(null);
            view27 = null;
            view28.setOnClickListener(null);
            view28 = null;
            // Clearing the target last marks the binding as released; any further call to
            // `unbind()` takes the throwing branch.
            this.target = null;
        }
    }
}
