package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

/**
 * Progress indicator image that can spin properly.
 */
class SpinnerImageView extends ImageView implements ProgressListener {
    /**
     * Size in dp; onMeasure turns it into pixels and uses it for both sides, so the view is always
     * this square size whatever the parent asks.
     */
    private static final float DIM = 20f;

    // The delay in between frames. Lower numbers mean it will spin faster
    private int frameDelay;

    // The current rotation angle in degrees
    private float rotationAngle;

    private Runnable spinRunnable;
    private boolean spinning;

    public SpinnerImageView(final Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setImageResource(R.drawable.kprogresshud_spinner);

        // Set the default delay to roughly 12 frames per second
        frameDelay = (int) (1000f / 12f);

        // The runnable re-posts itself only while spinning is true, so clearing the flag ends the
        // loop after at most one more frame.
        spinRunnable = new Runnable() {
            @Override
            public void run() {

                // Increment the angle by a twelfth of a full turn each time (at
                // 12 times per second this looks about right.)
                rotationAngle += 30f;

                // Normalize the angle
                rotationAngle = rotationAngle < 360f ? rotationAngle : rotationAngle - 360f;

                // Schedules onDraw, which applies the new angle.
                invalidate();

                if (spinning) {

                    // Sleep for the frameDelay then indicate that we want to be called again
                    postDelayed(this, frameDelay);
                }
            }
        };
    }

    @Override
    public void onProgressChanged(final float progress) {
        // 83 ms matches the default delay: progress 1 gives 83 ms, 2 gives 41 ms. Progress 0 gives
        // an infinite float, which the int cast turns into Integer.MAX_VALUE.
        frameDelay = (int) (83f / progress);
    }

    @Override
    protected void onDraw(final Canvas canvas) {

        final int width = getWidth();
        final int height = getHeight();

        // Rotate the canvas about the center of the image
        canvas.rotate(rotationAngle, width / 2, height / 2);

        // Draw the image
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Start the spinning
        spinning = true;
        // Posted, not run directly, so the first frame runs from the message queue after
        // attaching.
        post(spinRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stop the spinning
        spinning = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The measure specs are ignored.
        final int dim = (int) DisplayUtils.dpToPixel(DIM);
        setMeasuredDimension(dim, dim);
    }
}
