/*
 * Shows a modal progress dialog whose indicator view is chosen by HudStyle and configured through
 * chained setters before show(). The outer object keeps the settings, and the inner HudDialog
 * reads them in onCreate and setupViews. Those run only when the dialog is first shown, so a dim
 * amount or progress value set afterwards does not reach an already created dialog. show() may
 * defer display through a Handler, and dismiss() sets a flag and clears that Handler so a pending
 * delayed show is dropped.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvevik.baselib.widget.dialog.AnnularView;
import com.zenvevik.baselib.widget.dialog.BackgroundLayout;
import com.zenvevik.baselib.widget.dialog.BarView;
import com.zenvevik.baselib.widget.dialog.PieView;

/**
 * Progress HUD dialog showing an indicator view
 */
public class ProgressHud {

    /**
     * Created in the constructor; each setter either forwards to this dialog or leaves a value it
     * reads later.
     */
    private HudDialog dialog;

    /**
     * Non-null only while a delayed show may still be pending; dismiss() clears it.
     */
    private Handler handler;
    private float dimAmount;
    private int color;
    private int indicatorColor;
    private float cornerRadius;
    private boolean cancelable;
    private int delayMillis;
    /**
     * Checked by the delayed Runnable, so calling dismiss() before the delay elapses keeps the
     * dialog from appearing.
     */
    private boolean dismissed;
    /**
     * Passed to the indicator's ProgressListener once, in setupViews; defaults to 1.
     */
    private int progressValue;
    /**
     * Must be an Activity, because dismiss() casts it.
     */
    private Context context;

    /**
     * Indicator view shown by the HUD.
     */
    public enum HudStyle {
        SPIN_INDETERMINATE,
        PIE_DETERMINATE,
        ANNULAR_DETERMINATE,
        BAR_DETERMINATE
    }


    public ProgressHud(Context context) {
        this.context = context;
        dialog = new HudDialog(context);
        dimAmount = 0;
        color = context.getResources().getColor(R.color.kprogresshud_default_color);
        progressValue = 1;
        cornerRadius = 10;
        cancelable = true;
        delayMillis = 0;
        dismissed = false;
        // Builds the default spinner indicator right away, so a HUD shown without calling setStyle
        // still has a view.
        setStyle(HudStyle.SPIN_INDETERMINATE);

    }

    /**
     * 静态创建
     *
     * @param context context
     * @return returns an instance of ProgressHud
     */
    public static ProgressHud create(Context context) {
        return new ProgressHud(context);
    }

    /**
     * Specify the style of the ProgressHud
     *
     * @param style one of {@link HudStyle} value
     * @return  返回类本身
     */
    public ProgressHud setStyle(HudStyle style) {

        // The default branch leaves view null, which setCustomView ignores, so the previous
        // indicator is kept.
        View view = null;
        switch (style) {
            case SPIN_INDETERMINATE:
                view = new SpinnerImageView(context);
                break;
            case PIE_DETERMINATE:
                view = new PieView(context);
                break;
            case ANNULAR_DETERMINATE:
                view = new AnnularView(context);
                break;
            case BAR_DETERMINATE:
                view = new BarView(context);
                break;
            default:
                break;
        }
        dialog.setCustomView(view);

        return this;
    }
    /**
     * 设置暗淡数值 0 - 1.0
     *
     * @param dimAmount dimAmount
     * @return returns an instance of ProgressHud
     */
    public ProgressHud setDimAmount(float dimAmount) {

        // Out-of-range values are dropped silently: 1.5 leaves the previous amount, while 0.5 is
        // stored.
        if (dimAmount >= 0 && dimAmount <= 1) {
            this.dimAmount = dimAmount;
        }

        return this;
    }

    /**
     * Sets the progress value passed to the indicator view's {@link ProgressListener}
     * when the dialog is set up.
     *
     * @param progressValue progressValue
     * @return returns an instance of ProgressHud
     */
    public ProgressHud setProgressValue(int progressValue) {

        // Not pushed to a visible dialog; only setupViews forwards this value.
        this.progressValue = progressValue;

        return this;
    }

    /**
     * Enable cancellation by hitting back button
     *
     * @param isCancelable isCancelable
     * @return returns an instance of ProgressHud
     */
    public ProgressHud setCancelable(boolean isCancelable) {

        dialog.setCancelable(isCancelable);
        // Also clears any cancel listener previously set on the dialog.
        dialog.setOnCancelListener(null);

        return this;
    }

    /**
     * Show the progress
     */
    public ProgressHud show() {

        // Calling show() while the dialog is visible does nothing.
        if (!isShowing()) {

            dismissed = false;
            if (delayMillis == 0) {
                dialog.show();
            } else {
                // new Handler() binds to the calling thread's Looper, so a delayed show() must
                // come from a thread that has one, normally the main thread.
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecks dismissed, because dismiss() may have run during the delay.
                        if (dialog != null && !dismissed) {
                            dialog.show();
                        }
                    }
                }, delayMillis);
            }
        }

        return this;
    }

    /**
     * @return Check whether the progress is showing
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Dismiss the progress
     */
    public void dismiss() {
        // Set before anything else, so a queued delayed show sees it even when the dialog is not
        // yet visible.
        dismissed = true;
        // Skips the dialog call while the Activity is finishing; a context that is not an Activity
        // throws ClassCastException here.
        if ((context != null) && !((Activity) context).isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        if (handler != null) {
            // Removes the pending delayed show along with any other messages queued on this
            // Handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }



    /**
     * Implementation details
     */
    class HudDialog extends Dialog {

        /**
         * HudDialog is an inner, non-static class, so it reads the outer color, cornerRadius,
         * dimAmount, indicatorColor and progressValue fields directly.
         */
        private BackgroundLayout backgroundLayout;
        private FrameLayout container;
        private TextView labelView;
        private TextView detailsView;

        /**
         * Text and colors are cached so setupViews can apply them once the views exist.
         */
        private String labelText;
        private String detailsText;
        private int labelColor = Color.WHITE;
        private int detailsColor = Color.WHITE;

        private View customView;
        private Indicator indicator;
        private ProgressListener progressListener;

        /**
         * Background size in dp
         */
        private int width;
        /**
         * Zero leaves the background at its layout size; updateBackgroundSize converts both values
         * through DensityUtil.
         */
        private int height;

        public HudDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            // Must come before setContentView, because the platform requires window features to be
            // requested first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.kprogresshud_hud);
            // A transparent window lets only the rounded BackgroundLayout show.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // With the default of 0, the FLAG_DIM_BEHIND flag causes no visible dimming.
            lp.dimAmount = dimAmount;
            lp.gravity = Gravity.CENTER;
            getWindow().setAttributes(lp);
            setCanceledOnTouchOutside(false);

            // Runs after setContentView because it looks up views from that layout.
            setupViews();
        }

        private void setupViews() {
            backgroundLayout = (BackgroundLayout) findViewById(R.id.background);
            backgroundLayout.setBaseColor(color);
            backgroundLayout.setCornerRadius(cornerRadius);
            if (width != 0) {
                updateBackgroundSize();
            }

            container = (FrameLayout) findViewById(R.id.container);
            // container must be found first, since addCustomView adds the view into it.
            addCustomView(customView);

            if (indicator != null) {
                indicator.setColor(indicatorColor);
            }
            if (progressListener != null) {
                // The int progressValue widens to the float parameter, so 1 becomes 1.0f.
                progressListener.onProgressChanged(progressValue);
            }

            labelView = (TextView) findViewById(R.id.label);
            setLabel(labelText, labelColor);

            detailsView = (TextView) findViewById(R.id.details_label);
            setDetails(detailsText, detailsColor);
        }

        /**
         * 设置自定义view
         * @param view view added to the container, ignored when null
         */
        private void addCustomView(View view) {
            if (view == null) {
                return;
            }
            // Every custom view is placed in a fixed 40dp by 40dp box.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    (int) DisplayUtils.dpToPixel(40f), (int) DisplayUtils.dpToPixel(40f));
            container.addView(view, params);
        }

        private void updateBackgroundSize() {
            ViewGroup.LayoutParams params = backgroundLayout.getLayoutParams();
            // Truncates to whole pixels, so 100dp at density 2.75 gives 275.
            params.width = DensityUtil.dpToPx(width, getContext());
            params.height = DensityUtil.dpToPx(height, getContext());
            backgroundLayout.setLayoutParams(params);
        }

        public void setCustomView(View view) {
            if (view != null) {
                // A view can be both an Indicator and a ProgressListener; each reference is set
                // independently.
                if (view instanceof Indicator) {
                    indicator = (Indicator) view;
                }
                if (view instanceof ProgressListener) {
                    progressListener = (ProgressListener) view;
                }
                customView = view;
                // Before the first show the container has not been looked up, so the view is only
                // stored and setupViews adds it later.
                if (isShowing()) {
                    container.removeAllViews();
                    addCustomView(view);
                }
            }
        }

        public void setLabel(String label, int color) {
            labelText = label;
            labelColor = color;
            if (labelView != null) {
                // A null label hides the view rather than showing empty text.
                if (label != null) {
                    labelView.setText(label);
                    labelView.setTextColor(color);
                    labelView.setVisibility(View.VISIBLE);
                } else {
                    labelView.setVisibility(View.GONE);
                }
            }
        }

        public void setDetails(String label, int color) {
            detailsText = label;
            detailsColor = color;
            if (detailsView != null) {
                if (label != null) {
                    detailsView.setText(label);
                    detailsView.setTextColor(color);
                    detailsView.setVisibility(View.VISIBLE);
                } else {
                    detailsView.setVisibility(View.GONE);
                }
            }
        }

    }

}
