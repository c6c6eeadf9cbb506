/*
 * Checks that the dialog screen shows content given before it starts. setContent stores the
 * message, button label and click action, which the activity reads when built; a tap runs the
 * action and then finishes the screen.
 */
package com.zenvevik.record.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.R;

/** The dialog screen, opened as its route opens it, with the content set beforehand. */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {
    @Test
    public void showsItsMessageAndAButtonThatRunsItsActionAndCloses() {
        // A one-element array lets the lambda record the tap, because captured locals must be
        // effectively final.
        boolean[] tapped = {false};
        DialogActivity.setContent("Module found", "OK", v -> tapped[0] = true);
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class).setup().get();
        assertEquals("Module found", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        TextView button = dialog.findViewById(R.id.tv_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertTrue(tapped[0]);
        assertTrue(dialog.isFinishing());
    }
}
