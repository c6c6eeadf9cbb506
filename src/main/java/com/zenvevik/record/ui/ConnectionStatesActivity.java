/*
 * Shows a tracker's and an OSM device's names, lets the user connect or disconnect the tracker
 * over Bluetooth, and opens GuideConnectionActivity. initView reads a ConnectionInfo from the
 * "info" extra, queries BleClient for the tracker's state, and sets the connected flag and button
 * text. If the tracker is not connected, it fires a click that starts connecting. The connected
 * flag is written by initView and by the broadcast receiver, and read by the click handler. The
 * loading indicator shown on click is hidden by the receiver or by the connect callback. The
 * receiver is registered in initView and unregistered in onDestroy.
 */
package com.zenvevik.record.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.zenvevik.baselib.base.BaseActivity;
import com.zenvevik.record.bean.ConnectionInfo;

import unnamed.BleClient;
import unnamed.BleConnectResponse;
import unnamed.BleClientProvider;
import unnamed.Logger;
import unnamed.PrefsStore;
import unnamed.R;

@Route(path = "/record/ConnectionStatesActivity")
public class ConnectionStatesActivity extends BaseActivity {

    @BindView(R.id.tv_trackName)
    TextView tvTrackName;
    @BindView(R.id.tv_trackConnect)
    TextView tvTrackConnect;
    @BindView(R.id.tv_osmName)
    TextView tvOsmName;
    @BindView(R.id.tv_osmConnect)
    TextView tvOsmConnect;
    private BleClient bleClient;
    private ConnectionInfo connectionInfo;
    /**
     * Set when a connect callback reports code 0 and cleared when a disconnect starts; once set,
     * later non-zero codes only hide loading instead of retrying.
     */
    private boolean connectSucceeded;
    /**
     * Remaining automatic reconnect attempts. Starting from 3, failures take it to 2, 1 and 0,
     * each followed by another click; the next failure at 0 opens the guide and resets it to 3.
     * That makes four connect attempts in total.
     */
    private int retryCount = 3;
    private boolean connected;

    /**
     * Only "com.zenvevik.ai.connect.state" is registered, so only that action arrives here. A missing
     * "success" extra counts as failure.
     */
    private BroadcastReceiver connectStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.zenvevik.ai.connect.state")) {
                boolean success = intent.getBooleanExtra("success", false);
                if (success) {
                    tvTrackConnect.setText("Disconnect");
                } else {
                    tvTrackConnect.setText("Connect");
                }
                connected = success;
                hideLoading();
                Logger.log("taro", "connect  = " + success);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_osmconnection;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        connectionInfo = (ConnectionInfo) getIntent().getSerializableExtra("info");
        bleClient = BleClientProvider.getInstance(context);
        if (connectionInfo != null) {
            tvTrackName.setText(connectionInfo.getTrackName());
            // Falls back to the stored OSM name when the info carries none.
            tvOsmName.setText(connectionInfo.getOSMName() == null ? PrefsStore.getConnectedOsmName() : connectionInfo.getOSMName());
            int blueStatus = bleClient.getConnectionState(connectionInfo.getTrackAdress());//蓝牙连接状态
            Logger.log("taro", "status = " + blueStatus);
            // A state other than 2 or 0 leaves connected unchanged, which is false on the first
            // pass.
            if (blueStatus == 2) {
                tvTrackConnect.setText("Disconnect");
                connected = true;
                Logger.log("taro", "蓝牙连接成功");
            } else if (blueStatus == 0) {
                connected = false;
                tvTrackConnect.setText("Connect");
                Logger.log("taro", "蓝牙连接失败");
            }
            if (!connected) {
                // Goes through the bound listener into onViewClicked, where the not-connected
                // branch starts a connect.
                tvTrackConnect.performClick();
            }
        }
        // Registered even when no info was passed, so the receiver can still update the button
        // text.
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenvevik.ai.connect.state");
        registerReceiver(connectStateReceiver, filter);
    }

    @OnClick
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_trackConnect) {
            // Without an address the click does nothing, and no loading indicator is shown.
            if (connectionInfo == null || connectionInfo.getTrackAdress() == null) return;
            if (connected) {
                showLoading();
                Logger.log("taro", "info.getTrackAdress() = " + connectionInfo.getTrackAdress());
                // connected is not changed here; only initView and the receiver change it.
                bleClient.disconnect(connectionInfo.getTrackAdress());
                connectSucceeded = false;
            } else {
                showLoading();
                // Note that connect uses the stored device MAC, while disconnect uses the tracker
                // address from the intent.
                // retries by clicking again until the count runs out, then opens the guide
                bleClient.connect(PrefsStore.getConnectedDeviceMac(), new BleConnectResponse() {
                    @Override
                    public void onResponse(int code, BleGattProfile profile) {
                        // Success neither hides loading nor sets connected; both are left to the
                        // receiver's broadcast.
                        if (code == 0) {
                            connectSucceeded = true;
                        } else {
                            if (connectSucceeded) {
                                hideLoading();
                                return;
                            }
                            if (retryCount == 0) {
                                hideLoading();
                                retryCount = 3;
                                Intent intent = new Intent(context, GuideConnectionActivity.class);
                                intent.putExtra("type", 0);
                                startActivity(intent);
                                //跳转界面
                                return;
                            }
                            retryCount--;
                            // Re-enters this handler through the view, so the retry takes
                            // whichever branch matches connected at that moment.
                            tvTrackConnect.performClick();
                        }
                    }
                });
            }
        } else if (id == R.id.tv_osmConnect) {
            Intent intent = new Intent(context, GuideConnectionActivity.class);
            // When not connected the guide gets type 0 and no MAC; when connected it gets type 1
            // plus the tracker's address.
            if (!connected) {
                intent.putExtra("type", 0);
            } else {
                intent.putExtra("type", 1);
                intent.putExtra("trackMac", connectionInfo.getTrackAdress());
            }
            startActivity(intent);
        } else if (id == R.id.closeLayout) {
            // This id has no field here; it reaches this method only through the click listener
            // the binding attaches.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        unregisterReceiver(connectStateReceiver);
    }
}
