/*
 * Runs firmware updates through the Nordic DFU library. NotificationActivity is the target of the
 * progress notification, the library's debug logging is off, and the service refuses binding by
 * returning null.
 */
package com.zenvevik.baselib.service;

import android.app.Activity;
import android.content.Intent;
import android.os.IBinder;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {

    @Override
    public Class<? extends Activity> getNotificationTarget() {
        return NotificationActivity.class;
    }

    /**
     * 是否打印出升级过程中的log
     */
    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
