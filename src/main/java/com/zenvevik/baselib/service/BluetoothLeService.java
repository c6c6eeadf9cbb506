/*
 * Watches one BLE device for the app and relays its connection state and data as broadcasts. A
 * broadcast naming a MAC makes that the watched address, registers a status listener for it on the
 * client, and turns on notifications for one fixed service and characteristic once the device is
 * connected. Each status change is rebroadcast as a connect-state intent with a success extra.
 * Each notification payload is converted to a string and rebroadcast with a value extra. The
 * fields deviceAddress, connected and stopped are shared by the receiver, the two callbacks and
 * the timeout handler.
 */
package com.zenvevik.baselib.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.UUID;

import unnamed.BleClient;
import unnamed.BleClientProvider;
import unnamed.BleConstants;
import unnamed.BleConnectListener;
import unnamed.BleNotifyResponse;
import unnamed.BytesUtils;
import unnamed.Logger;
import unnamed.PrefsStore;
import unnamed.Toast2;

/**
 * Registered under this path so the service can be looked up through ARouter.
 */
@Route(path = "/base/BluetoothLeService")
public class BluetoothLeService extends Service {

    // 连接状态
    private final static int STATE_CONNECTED = 1;
    private final static int STATE_DISCONNECTED = 2;

    /**
     * Notifications are enabled on this service and characteristic pair, so both must exist on the
     * device for enableNotify to succeed.
     */
    private final UUID serviceUuid = UUID.fromString("12340001-b5a3-f393-e0a9-e50e24dc3412");
    private final UUID characteristicUuid = UUID.fromString("12340004-b5a3-f393-e0a9-e50e24dc3412");

    private BleClient bleConnector;

    private String deviceAddress;                       //记录蓝牙MAC地址
    private boolean notifyEnabled;                      //是否开启蓝牙通知
    private int connectState;                           //蓝牙状态
    private boolean connected;                          //记录每次重连的连接情况

    private final IBinder binder = new LocalBinder();

    /**
     * Set true by the first incoming notification and by the timeout; once true, the countdown
     * stops rescheduling itself.
     */
    private boolean stopped;                            //用于标记是否有必要再执行蓝牙连接或重连
    /**
     * Number of one-second ticks left before the timeout; it is reset to 10 when the timeout
     * fires.
     */
    private int retryCountdown = 10;                    //倒计时

    //超时计时
    @SuppressLint("HandlerLeak")
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message 200 is one tick. While not stopped, it reschedules itself one second
            // later and decrements, so from 10 it fires ten more times before reaching 0. The tick
            // at 0 resets the count, marks stopped and disconnects the watched address.
            if (msg.what == 200) {
                if (retryCountdown == 0) {
                    retryCountdown = 10;
                    Logger.log("AppLog", "超时终止");
                    stopped = true;
                    Toast2.show("Connection Timeout");
                    bleConnector.disconnect(deviceAddress);
                } else if (!stopped) {
                    timeoutHandler.sendEmptyMessageDelayed(200, 1000);
                    retryCountdown--;
                }
            }
        }
    };

    //constructor
    public BluetoothLeService() {

    }

    /**
     * Started by GuideConnectionActivity. The screens name the module they connect
     * ("com.zenvevik.ai.notify", extra mmac) or have connected ("com.zenvevik.ai.connect.state",
     * extra mac); the service then watches that device and turns on its notifications.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The client is fetched before the receiver is registered, so onReceive can use it from
        // the first broadcast.
        bleConnector = BleClientProvider.getInstance(getApplicationContext());
        IntentFilter filter = new IntentFilter("com.zenvevik.ai.notify");
        filter.addAction("com.zenvevik.ai.connect.state");
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // service.
        registerReceiver(deviceReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(deviceReceiver);
        super.onDestroy();
    }

    private final BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Takes the mmac extra when present and otherwise mac, so one receiver handles both
            // actions.
            String mac = intent.getStringExtra(intent.hasExtra("mmac") ? "mmac" : "mac");
            // A null address, or the one already watched, is ignored, so repeated broadcasts for
            // the same device do not register the listener twice.
            if (mac == null || mac.equals(deviceAddress)) return;
            // When switching devices, the listener is removed from the old address before being
            // added to the new one.
            if (deviceAddress != null) bleConnector.unregisterConnectStatusListener(deviceAddress, connectCallback);
            deviceAddress = mac;
            bleConnector.registerConnectStatusListener(mac, connectCallback);
            // A device that is already connected may report no further status change, so
            // notifications are turned on here directly.
            if (bleConnector.getConnectionState(mac) == BleConstants.STATUS_DEVICE_CONNECTED) enableNotify();
        }
    };

    private void enableNotify() {
        // The outcome of this request arrives in dataCallback.onResponse, and later payloads
        // arrive in onNotify.
        bleConnector.notifyCharacteristic(deviceAddress, serviceUuid, characteristicUuid, dataCallback);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The returned binder has no methods, so binding only holds a connection to the service.
        bleConnector = BleClientProvider.getInstance(getApplicationContext());

        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public class LocalBinder extends Binder {


    }


    //连接状态回调
    private final BleConnectListener connectCallback = new BleConnectListener() {
        @Override
        public void onConnectStatusChanged(final String address, int statusCode) {
            // The intent is sent even when the address is not the watched one; in that case it
            // carries neither stateType nor success.
            Intent intent = new Intent("com.zenvevik.ai.connect.state");

            if (deviceAddress.equals(address)) {

                // stateType 1 is added only when PrefsStore holds a source activity.
                if (PrefsStore.getSrcActivity() != null) {
                    intent.putExtra("stateType", 1);
                }

                // Only STATUS_CONNECTED counts as connected, and every other code is treated as
                // disconnected. Each new connection turns notifications on again.
                if (statusCode == BleConstants.STATUS_CONNECTED) {
                    connectState = STATE_CONNECTED;
                    intent.putExtra("success", true);
                    connected = true;
                    enableNotify();
                } else {
                    connectState = STATE_DISCONNECTED;
                    intent.putExtra("success", false);
                    connected = false;
                }
            }

            Logger.log("AppLog", "蓝牙状态：" + connected);

            BluetoothLeService.this.sendBroadcast(intent);
        }
    };

    //接收数据和监听回调
    private BleNotifyResponse dataCallback = new BleNotifyResponse() {
        @Override
        public void onNotify(UUID service, UUID character, byte[] values) {
            // BytesUtils turns the raw bytes into text, so receivers of the value extra get a
            // String rather than a byte array.
            String response = BytesUtils.bytesToString(values);

            // Any incoming data sets stopped, which halts the timeout countdown at its next tick.
            stopped = true;

            Intent intent = new Intent("com.zenvevik.ai.recevice");
            intent.putExtra("value", response);
            BluetoothLeService.this.sendBroadcast(intent);

            Logger.log("AppLog", "收到消息：" + response);
        }

        @Override
        public void onResponse(int rsp) {
            // Only REQUEST_SUCCESS sets notifyEnabled. A failure is just logged, and nothing here
            // clears the flag.
            if (rsp == BleConstants.REQUEST_SUCCESS) {
                notifyEnabled = true;
                Logger.log("AppLog", "通知开启成功");

            } else {
                Logger.log("AppLog", "通知开启失败");

            }
        }

    };

}
