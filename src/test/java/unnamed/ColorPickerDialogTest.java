/*
 * Drives a ColorPickerDialog under Robolectric through three rounds on one activity: pick a colour
 * by touching the colour strip, pick a shader image, then cancel. The shared listener appends each
 * answer to picked as a pair, the chosen colour or drawable followed by the brush size, and the
 * test clears the list between rounds. The show helper builds a fresh dialog each time and idles
 * the main looper so work posted while showing has run before the test reads the dialog's views.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerDialogTest {
    /**
     * Flat record of answers in call order: index 0 holds the colour (boxed) or the drawable,
     * index 1 the size.
     */
    private final List<Object> picked = new ArrayList<>();
    private final ColorPickerDialog.OnColorSelectedListener listener = new ColorPickerDialog.OnColorSelectedListener() {
        public void onColorSelected(int color, int size) {
            picked.add(color);
            picked.add(size);
        }

        public void onDrawableSelected(Drawable background, int size) {
            picked.add(background);
            picked.add(size);
        }
    };

    @Test
    public void colourOrShaderPickedWithTheBrushSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A start size of 12f is expected to appear in the size label as "12", with no fraction.
        ColorPickerDialog dialog = show(activity, 12f, new ColorDrawable(Color.RED));
        assertEquals("12", ((TextView) dialog.findViewById(AppResourceIds.ViewIds.doodle_txtview_size)).getText().toString());
        View picker = ((ViewGroup) dialog.findViewById(AppResourceIds.ViewIds.doodle_color_selector_container)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A touch a third of the way across the top edge of the colour container's first child is
        // expected to select green.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, picker.getWidth() / 3f, 0, 0));
        ((SeekBar) dialog.findViewById(AppResourceIds.ViewIds.doodle_seekbar_size)).setProgress(30);
        // dialog_enter_btn_02 confirms: the dialog closes and reports the touched colour with the
        // seek bar progress of 30.
        dialog.findViewById(AppResourceIds.ViewIds.dialog_enter_btn_02).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Color.GREEN, picked.get(0));
        assertEquals(30, picked.get(1));

        // A shader wins over the colour; size 0 is pushed to 1.
        picked.clear();
        dialog = show(activity, 5f, null);
        // The second child of the shader container, a shader image rather than a colour.
        ImageView shader = (ImageView) ((ViewGroup) dialog.findViewById(AppResourceIds.ViewIds.doodle_shader_container)).getChildAt(1);
        shader.performClick();
        ((SeekBar) dialog.findViewById(AppResourceIds.ViewIds.doodle_seekbar_size)).setProgress(0);
        dialog.findViewById(AppResourceIds.ViewIds.dialog_enter_btn_02).performClick();
        // assertSame shows that the listener receives the very drawable instance the ImageView
        // holds.
        assertSame(shader.getDrawable(), picked.get(0));
        assertEquals(1, picked.get(1));

        // Cancel closes without an answer.
        picked.clear();
        dialog = show(activity, 5f, null);
        // dialog_enter_btn_01 is the cancel button.
        dialog.findViewById(AppResourceIds.ViewIds.dialog_enter_btn_01).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(picked.isEmpty());
    }

    private ColorPickerDialog show(Activity activity, float size, Drawable current) {
        ColorPickerDialog dialog = new ColorPickerDialog(activity, listener, 0);
        // The current size is passed through a lambda, so the dialog reads it when it needs it.
        dialog.showColorPicker(() -> size, current, 50);
        ShadowLooper.idleMainLooper();
        return dialog;
    }
}
