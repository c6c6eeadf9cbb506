/*
 * Opened from the DFU progress notification, this activity only logs when it is the root of its
 * task and then finishes at once, so it never shows a screen.
 */
package com.zenvevik.baselib.service;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class NotificationActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //判断当前activity是不是所在任务栈的根
        if (isTaskRoot()) {
            Log.e("NotificationActivity", "????????????????????s");
        }
        finish();
    }
}
