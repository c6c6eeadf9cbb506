/*
 * Shows a message screen whose optional button runs a caller-supplied listener and then closes the
 * screen. Content is set through setContent before launch and read in onCreate.
 */
package com.zenvevik.record.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

import unnamed.R;

@Route(path = "/record/DialogActivity")
public class DialogActivity extends AppCompatActivity {

    protected TextView messageView;
    protected ImageView picView;
    protected TextView buttonView;
    /**
     * Content arrives through static fields that setContent must fill before the activity starts.
     * Every instance reads the same values.
     */
    private static String messageText;
    private static String buttonText;
    private static View.OnClickListener buttonListener;

    /**
     * Overwrites any content left by an earlier call, and any instance created afterwards sees the
     * new values.
     */
    public static void setContent(String message, String button, View.OnClickListener listener) {
        messageText = message;
        buttonText = button;
        buttonListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        messageView = findViewById(R.id.tv_message);
        picView = findViewById(R.id.iv_pic);
        buttonView = findViewById(R.id.tv_button);

        messageView.setText(messageText);
        // The button is set up only when a button text was given; otherwise its visibility comes
        // from the layout.
        if (buttonText != null) {
            buttonView.setText(buttonText);
            buttonView.setVisibility(View.VISIBLE);
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null listener is allowed; the button then only closes the screen.
                    if (buttonListener != null) {
                        buttonListener.onClick(view);
                    }
                    // Runs after the listener, so the screen closes whether or not a listener was
                    // given.
                    finish();
                }
            });
        }
    }
}
