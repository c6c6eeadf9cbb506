/*
 * Walks the user through connecting to a first Bluetooth LE device found by name prefix, then
 * binding a second device to it by writing that device's MAC address to the first one. A tap on
 * the connection layout checks the location permission and calls startScan. When the search stops,
 * one match is connected or bound at once, several go to a list screen, and none go to an error
 * screen; the child screens answer through onActivityResult by an "rtype" code. Device replies
 * arrive as broadcasts in stateReceiver, while timeoutHandler polls once a second until a reply or
 * a timeout. deviceType, connecting and replyReceived are shared by all of these callbacks and
 * decide what each next step does.
 */
package com.zenvevik.record.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.zenvevik.baselib.base.BaseActivity;
import com.zenvevik.baselib.widget.CustomVideoView;
import com.zenvevik.record.bean.BingInfo;
import com.zenvevik.record.bean.ConnectionInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BleClient;
import unnamed.BleConnectResponse;
import unnamed.BleResponse;
import unnamed.BleSearchResponse;
import unnamed.BytesUtils;
import unnamed.AesEncryptor;
import unnamed.BleClientProvider;
import unnamed.ChecksumUtils;
import unnamed.SystemUtils;
import unnamed.LocationProvider;
import unnamed.ParamSigner;
import unnamed.PrefsStore;
import unnamed.PermissionDeniedDialog;
import unnamed.R;
import unnamed.PermissionAction;
import unnamed.PermissionRequest;
import unnamed.Api;
import unnamed.HttpCallback;
import unnamed.ApiError;
import unnamed.AppInfo;
import unnamed.Logger;
import unnamed.Toast2;

/**
 * Holds the state of one guided session: scan results, the two devices' addresses and names, and
 * flags. BLE callbacks, the broadcast receiver and handler runnables all change these fields and
 * update the views directly.
 */
@Route(path = "/record/GuideConnectionActivity")
public class GuideConnectionActivity extends BaseActivity {
    @BindView(R.id.player)
    CustomVideoView player;
    @BindView(R.id.listLayout)
    RelativeLayout listLayout;
    @BindView(R.id.iv_device)
    ImageView ivDevice;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.tv_device_tip)
    TextView tvDeviceTip;
    @BindView(R.id.tv_connect)
    TextView tvConnect;
    @BindView(R.id.connectionLayout)
    LinearLayout connectionLayout;
    @BindView(R.id.pb_connection)
    ProgressBar pbConnection;
    /**
     * Shown two seconds after a successful bind, and only while the guide flag in PrefsStore is
     * set.
     */
    @BindView(R.id.checkLedLayout)
    RelativeLayout checkLedLayout;
    @BindView(R.id.closeLayout)
    RelativeLayout closeLayout;
    /**
     * Made visible by tv_next, which also starts the bundled raw video in player.
     */
    @BindView(R.id.playerLayout)
    RelativeLayout playerLayout;
    /**
     * Clicking it hands the connection details to another component and closes the screen; the
     * back key also clicks it once connected is true.
     */
    @BindView(R.id.shooting)
    TextView shooting;
    /**
     * Picture that changes with the stage: the first-device image, its success image, the
     * second-device image and the bind-success image.
     */
    @BindView(R.id.iv_temp_pic)
    ImageView iv_temp_pic;
    /**
     * Rebuilt at every search start and holds only devices whose name matches the stage prefix,
     * one per address; when it has more than one entry it is passed whole to the list screen.
     */
    private ArrayList<SearchResult> scanResults;
    /**
     * Moves from 0 to 1 when the first device connects and from 1 to 2 on a matching bind reply;
     * several failure paths reset it to 0.
     */
    private int deviceType;// 0 连接相机; 1 绑定云台; 2 绑定完成
    /**
     * Sent to the error screen, then raised by one after each display, and reset to 0 when a
     * connect succeeds; two failed searches in a row send 0 and then 1.
     */
    private int errorType;
    /**
     * Makes taps on the connection layout do nothing while set. It is set when a search starts and
     * in bindDevice, and cleared by any reply broadcast, the timeout, write failures and a
     * cancelled scan.
     */
    private boolean connecting;
    /**
     * Address of the first device, taken from the "trackMac" extra, a single scan match or the
     * list choice; status and bind commands are written to it and disconnects target it.
     */
    private String trackMac;
    /**
     * Address of the device being bound; its hex digits are embedded in the bind command.
     */
    private String osmMac;
    /**
     * Hex text of the last bind command without its final four characters; a reply that matches
     * this after the same trimming counts as a successful bind.
     */
    private String expectedReply;
    /**
     * Set only on a matching bind reply; after that the back key acts as the shooting button
     * instead of close.
     */
    private boolean connected;
    /**
     * When true, three of the status replies close the screen; when false, those replies change
     * nothing.
     */
    private boolean switchMode;
    private String trackName;
    private String osmName;

    /**
     * The bind command is written to this service and characteristic pair on the first device.
     */
    protected final UUID serviceUuid = UUID.fromString("12340001-b5a3-f393-e0a9-e50e24dc3412");
    protected final UUID characteristicUuid = UUID.fromString("12340004-b5a3-f393-e0a9-e50e24dc3412");
    /**
     * Addresses already accepted in the current search, so repeated advertisements of one device
     * are added only once.
     */
    private Set<String> seenAddresses;
    /**
     * Stays true unless the starting intent says otherwise, and is forwarded in the close
     * broadcast.
     */
    private boolean closeOnExit = true;
    /**
     * Set once the error screen asks for a rescan; it then selects module type 3 instead of 2 for
     * a later error reply.
     */
    private boolean rescanRequested;
    private boolean notifySent;
    private BleClient bleClient;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide_connection;
    }

    @Override
    public void initView() {
        // Progress stays hidden until startScan shows it.
        pbConnection.setVisibility(View.GONE);
        bleClient = BleClientProvider.getInstance(this);
        startService(new Intent(this, com.zenvevik.baselib.service.BluetoothLeService.class));
        // Stage from the "type" extra, default 0; anything other than 0 starts on the
        // second-device picture.
        deviceType = getIntent().getIntExtra("type", 0);
        closeOnExit = getIntent().getBooleanExtra("close", closeOnExit);
        trackMac = getIntent().getStringExtra("trackMac");
        // The extra key is read with this exact spelling, so the sending side must use the same
        // key.
        switchMode = getIntent().getBooleanExtra("swtich", false);
        if (deviceType == 0) {
            iv_temp_pic.setImageResource(R.drawable.temp_connect_m1);
        } else {
            iv_temp_pic.setImageResource(R.drawable.temp_connect_t1);
        }

        // Listens for the incoming-reply action and the connect-state action; the receiver is
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenvevik.ai.recevice");
        filter.addAction("com.zenvevik.ai.connect.state");
        // The RECEIVER_NOT_EXPORTED flag exists from API 33, so older releases use the
        // two-argument call.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stateReceiver, filter);
        }

    }

    @Override
    public void initData() {

    }

    /**
     * Writes a fixed eight-byte status query to the first device. The answer comes back through
     * stateReceiver, where one status starts the scan for the device to bind.
     */
    private void queryDeviceStatus() {
        byte[] queryStatusCommand = new byte[]{(byte) 0xFF, (byte) 0xEE, 0x03, 0x01, 0x06, (byte) 0x00, (byte) 0x00, (byte) 0x00};

        sendCommand(trackMac, queryStatusCommand, new BleResponse() {
            @Override
            public void onResponse(int code) {
                // A result code of 0 is treated as a successful write.
                if (code == 0) {
                    // Must be cleared before the first tick, since the handler stops rescheduling
                    // once replyReceived is true.
                    replyReceived = false;
                    timeoutHandler.sendEmptyMessage(200);
                    Logger.log("recorder", "查询状态成功");

                } else {
                    // A failed write drops back to stage 0 and disconnects the first device, so
                    // the next tap scans for it again.
                    Toast2.show("Connection Fail");
                    deviceType = 0;
                    errorType = 0;
                    bleClient.disconnect(trackMac);
                    iv_temp_pic.setImageResource(R.drawable.temp_connect_t1);
                    tvConnect.setText("Connect");
                    pbConnection.setVisibility(View.GONE);
                    connecting = false;
                    Logger.log("recorder", "查询状态失败");
                }
            }
        });
    }

    /**
     * Remaining one-second ticks. Traced from 10, ticks at 0 to 9 seconds count down to 0, and the
     * tick at about 10 seconds reports the timeout.
     */
    private int timeoutCountdown = 10;
    /**
     * Set by stateReceiver on any reply, and by the timeout itself, so the polling loop ends.
     */
    private boolean replyReceived = false;

    /**
     * Message 200 is the timeout tick. The same handler also runs the delayed runnables in this
     * class, and onDestroy clears both kinds.
     */
    @SuppressLint("HandlerLeak")
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                // Once the countdown is spent, the count is restored, polling ends and the button
                // returns to its idle state.
                if (timeoutCountdown == 0) {
                    timeoutCountdown = 10;
                    Logger.log("recorder", "超时终止");
                    replyReceived = true;
                    connecting = false;
                    tvConnect.setText("Connect");
                    pbConnection.setVisibility(View.GONE);
                    Toast2.show("Connection Timeout");
                } else {
                    //判断连接超时
                    if (!replyReceived) {
                        // Reschedules only while no reply has arrived; once replyReceived is true
                        // the loop stops without a timeout message.
                        timeoutHandler.sendEmptyMessageDelayed(200, 1000);
                        timeoutCountdown--;
                    }
                }
            }
        }
    };

    @OnClick
    public void onViewClicked(View view) {
        // One handler for all bound clicks, dispatched by view id.
        int id = view.getId();
        if (id == R.id.iv_close || id == R.id.closeLayout) {
            // The first device is disconnected only if one was recorded; the close broadcast and
            // finish happen either way.
            if (trackMac != null) {
                bleClient.disconnect(trackMac);
            }
            Intent _intent = new Intent("com.zenvevik.ai.close");
            _intent.putExtra("close", closeOnExit);
            sendBroadcast(_intent);
            finish();
        } else if (id == R.id.connectionLayout) {//连接
            // Drops repeated taps while a search, connect or bind is running.
            if (connecting) {
                return;
            }

            // Coarse location is requested here because Bluetooth LE scanning needs location
            // permission on many Android releases.
            String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
            if (PermissionRequest.hasPermissions(context, permissions)) {
                startScan();
            } else {
                PermissionRequest.with(context)
                        .runtime()
                        .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        .rationale(new PermissionDeniedDialog())
                        .onGranted(new PermissionAction<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {//允许权限后的操作
                                startScan();
                            }
                        })
                        .onDenied(new PermissionAction<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {//拒绝权限后的操作
                                // A dialog is shown only for permissions denied permanently; a
                                // plain denial leaves the screen idle.
                                if (PermissionRequest.hasAlwaysDeniedPermission(context, permissions)) {
                                    showPermissionDialog(context, permissions);
                                }
                            }
                        }).start();
            }
        } else if (id == R.id.tv_next) {
            playerLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            String uri = "android.resource://" + getPackageName() + "/" + R.raw.main_bg_video;
            player.playVideo(Uri.parse(uri));
        } else if (id == R.id.shooting) {
            // Sends both devices' addresses and names, which may still be null if that stage was
            // never reached, then closes.
            Intent intent = new Intent("com.zenvevik.ai.inquire.state");
            ConnectionInfo connectionInfo = new ConnectionInfo();
            connectionInfo.setTrackAdress(trackMac);
            connectionInfo.setTrackName(trackName);
            connectionInfo.setOSMAdress(osmMac);
            connectionInfo.setOSMName(osmName);
            intent.putExtra("info", connectionInfo);
            sendBroadcast(intent);
            finish();
        }//拍摄
    }

    /**
     * Shows progress, asks for Bluetooth to be turned on if it is off, and runs one LE search of
     * 3000 ms. All decisions happen in onSearchStopped, based on what onDeviceFound collected.
     */
    private void startScan() {
        tvConnect.setText("Connecting");
        pbConnection.setVisibility(View.VISIBLE);

        if (!bleClient.isBluetoothOpened()) {
            bleClient.openBluetooth();
        }

        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(3000, 1)
                .build();

        bleClient.search(request, new BleSearchResponse() {
            @Override
            public void onSearchStarted() {
                // Fresh collections at each start drop the results of an earlier search;
                // connecting is only set once the search has really begun.
                scanResults = new ArrayList<>();
                seenAddresses = new HashSet<>();
                connecting = true;
            }

            @Override
            public void onDeviceFound(SearchResult result) {
                BluetoothDevice device = result.device;

                if (seenAddresses.contains(device.getAddress())) {
                    return;
                }

                // Devices that advertise no name can't be matched against the prefix and are
                // skipped.
                if (device.getName() == null) {
                    return;
                }
                // The prefix depends on the stage: stage 0 looks for the first device, and any
                // later stage looks for the device to bind.
                String deviceName = deviceType == 0 ? "TaroM1" : "MOZA";

                // A prefix test, so names with any suffix after the prefix are accepted.
                if (device.getName().startsWith(deviceName)) {
                    seenAddresses.add(device.getAddress());
                    scanResults.add(result);
                    Logger.log("recorder", "name = " + device.getName() + "--" + device.getAddress());
                }
            }

            @Override
            public void onSearchStopped() {
                // Three outcomes: exactly one match is handled here, several go to the list
                // screen, none go to the error screen.
                Logger.log("recorder", "blluetooth = " + scanResults.size());
                if (scanResults.size() > 0) {
                    if (scanResults.size() == 1) {
                        if (deviceType == 0) {//连接相机
                            notifySent = true;
                            // The address is broadcast before connecting, so another component
                            // learns which device is targeted.
                            Intent intent = new Intent("com.zenvevik.ai.notify");
                            intent.putExtra("mmac", scanResults.get(0).getAddress());
                            sendBroadcast(intent);
                            bleClient.connect(scanResults.get(0).getAddress(), new BleConnectResponse() {
                                @Override
                                public void onResponse(int code, BleGattProfile data) {
                                    if (code == 0) {
                                        // Checked again because the stage may have changed while
                                        // the connection was pending.
                                        if (deviceType == 0) {
                                            connecting = false;
                                            trackMac = scanResults.get(0).getAddress();
                                            trackName = scanResults.get(0).getName();
                                            deviceType = 1;
                                            errorType = 0;
                                            iv_temp_pic.setImageResource(R.drawable.temp_connect_m1_success);
                                            connectionLayout.setVisibility(View.GONE);

                                            // Tells another component that the first device is now
                                            // connected.
                                            Intent intent = new Intent("com.zenvevik.osm.disconnect");
                                            intent.putExtra("connect_type", 1);
                                            intent.putExtra("track_connect", true);
                                            sendBroadcast(intent);

                                            // After 1.5 s the button comes back, the second-device
                                            // picture is shown and the status is queried; a reply
                                            // of FFEE03010600 then starts the scan for the device
                                            // to bind.
                                            timeoutHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    connectionLayout.setVisibility(View.VISIBLE);
                                                    iv_temp_pic.setImageResource(R.drawable.temp_connect_t1);
                                                    queryDeviceStatus();
                                                }
                                            }, 1500);
                                        }
                                    } else {
                                        // Connect failure: the error screen gets the current
                                        // errorType, and the count then rises for the next
                                        // attempt.
                                        Logger.log("recorder", "errorType = " + errorType);
                                        Intent intent = new Intent(context, GuideConnectionErrorActivity.class);
                                        intent.putExtra("moduleType", deviceType);
                                        intent.putExtra("errorType", errorType);
                                        startActivityForResult(intent, 100);
                                        errorType++;
                                    }
                                }
                            });
                        } else {//绑定云台
                            // In the binding stage a single match is bound right away, without the
                            // list screen.
                            bindDevice(scanResults.get(0).device);
                        }
                    } else {
                        // The user's choice comes back as rtype 5 with the device in "mDevice".
                        Intent intent = new Intent(context, GuideConnectionListActivity.class);
                        intent.putExtra("type", deviceType);
                        intent.putParcelableArrayListExtra("list", scanResults);
                        startActivityForResult(intent, 100);
                    }
                } else {
                    //弹出连接设备失败
                    Intent intent = new Intent(context, GuideConnectionErrorActivity.class);
                    intent.putExtra("moduleType", deviceType);
                    intent.putExtra("errorType", errorType);
                    startActivityForResult(intent, 100);
                    errorType++;
                }
            }

            @Override
            public void onSearchCanceled() {

            }
        });
    }

    /**
     * Builds the bind frame: five header bytes, the device's MAC bytes, then two checksum bytes.
     * For a six-byte address that is 5 + 6 + 2 = 13 bytes, with the checksum taken over the first
     * 11. The frame is written to the first device, and the reply is matched in stateReceiver.
     */
    private void bindDevice(BluetoothDevice osm) {

        osmMac = osm.getAddress();
        osmName = osm.getName();
        connecting = true;

        // Removing the colons leaves only hex digits; "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF"
        // before conversion.
        String[] array = osmMac.split(":");
        byte[] data1 = new byte[]{(byte) 0xFF, (byte) 0xEE, 0x08, 0x02, 0x01};
        StringBuffer buffer = new StringBuffer("");
        for (int i = 0; i < array.length; i++) {
            buffer.append(array[i]);
        }
        byte[] data2 = hexStringToBytes(buffer.toString());
        data1 = concatBytes(data1, data2);

        // Two extra slots at the end hold the checksum; the loop copies the header and address
        // bytes in front of them.
        final byte[] data = new byte[data1.length + 2];
        for (int i = 0; i < data1.length; i++) {
            data[i] = data1[i];
        }

        // The checksum is stored high byte first, so a value of 0x1234 puts 0x12 and then 0x34 in
        // the last two slots.
        final int value = ChecksumUtils.computeChecksum(data, data.length - 2);
        data[data.length - 2] = (byte) (value >> 8);
        data[data.length - 1] = (byte) (value);

        Logger.log("recorder", "osmMac = " + osmMac);

        Logger.log("recorder", "绑定指令： " + BytesUtils.bytesToString(data));

        // Trimming four characters removes the checksum text, in the same way stateReceiver trims
        // each reply, so replies are compared on content only.
        String _expectedReply = BytesUtils.bytesToString(data);
        expectedReply = _expectedReply.substring(0, _expectedReply.length() - 4);

        // The write is posted on timeoutHandler with a 10 ms delay, and it targets the first
        // device's address, not the bound device's.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleClientProvider.getInstance(context)
                        .write(trackMac, serviceUuid, characteristicUuid, data,
                                new BleResponse() {
                                    @Override
                                    public void onResponse(int code) {
                                        // A successful write starts the timeout polling, and
                                        // stateReceiver waits for the reply.
                                        if (code == 0) {
                                            replyReceived = false;
                                            Logger.log("recorder", "绑定消息发送成功");
                                            timeoutHandler.sendEmptyMessage(200);
                                            Logger.log("recorder", "超时开启");
                                        } else {
                                            // A failed write resets only the UI and connecting;
                                            // deviceType stays the same, so the next tap scans for
                                            // binding candidates again.
                                            connecting = false;
                                            Logger.log("recorder", "绑定消息发送失败--code = " + code);
                                            Toast2.show("Connection Fail");
                                            connecting = false;
                                            tvConnect.setText("Connect");
                                            pbConnection.setVisibility(View.GONE);
                                        }
                                    }
                                });
            }
        }, 10);
    }

    /**
     * Handles connect-state results and device replies that arrive as broadcasts.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.zenvevik.ai.connect.state")) {
                // A connect failure sends the flow back to stage 0 and the first-device picture.
                if (!intent.getBooleanExtra("success", false)) {//失败
                    connecting = false;
                    tvConnect.setText("Connect");
                    pbConnection.setVisibility(View.GONE);
                    iv_temp_pic.setImageResource(R.drawable.temp_connect_m1);
                    deviceType = 0;
                }
            } else if (action.equals("com.zenvevik.ai.recevice")) {//接收到消息
                String _value = intent.getStringExtra("value");
                // Any reply, even an empty one, ends the wait and stops the timeout polling.
                connecting = false;
                replyReceived = true;
                Logger.log("recorder", "_value = " + _value);
                if (_value == null || _value.length() == 0) return;

                //check sum
                String value = _value.substring(0, _value.length() - 4);

                // This reply opens the error screen; rescanRequested picks module type 3 over 2.
                if (value.equals("FFEE03020100")) {
                    Toast2.show("Connection Fail");

                    //判断错误类型
                    Intent intent_error = new Intent(GuideConnectionActivity.this.context, GuideConnectionErrorActivity.class);

                    if (rescanRequested) {
                        intent_error.putExtra("moduleType", 3);
                    } else {
                        intent_error.putExtra("moduleType", 2);
                    }

                    startActivityForResult(intent_error, 100);
                } else if (value.equals(expectedReply)) {//收到指定消息
                    Logger.log("recorder", "01绑定成功");
                    // With the guide flag set, both devices are saved. Otherwise only the pair for
                    // the current stage is saved; deviceType is still 1 at this point, since it
                    // only becomes 2 further down.
                    if (PrefsStore.isShowGuide()) {
                        PrefsStore.setConnectedDeviceMac(trackMac);
                        PrefsStore.setConnectedDeviceName(trackName);
                        PrefsStore.setConnectedOsmMac(osmMac);
                        PrefsStore.setConnectedOsmName(osmName);
                    } else {
                        if (deviceType == 1) {//osmMac
                            PrefsStore.setConnectedOsmMac(osmMac);
                            PrefsStore.setConnectedOsmName(osmName);
                        } else {
                            PrefsStore.setConnectedDeviceMac(trackMac);
                            PrefsStore.setConnectedDeviceName(trackName);
                        }
                    }
                    connected = true;
                    replyReceived = true;
                    // Runs while both addresses are still set, since the upload reads trackMac and
                    // osmMac.
                    uploadBindingLog();
                    deviceType = 2;
                    Toast2.show("Connection Successful");
                    connectionLayout.setVisibility(View.GONE);
                    iv_temp_pic.setImageResource(R.drawable.temp_connect_t1_success);
                    tvConnect.setText("Connected");
                    pbConnection.setVisibility(View.GONE);

                    // Reports the bind and the connection to another component.
                    Intent connectedIntent = new Intent("com.zenvevik.osm.disconnect");
                    connectedIntent.putExtra("bind", true);
                    connectedIntent.putExtra("connect", true);
                    sendBroadcast(connectedIntent);

                    // Guide mode shows the LED-check panel after two seconds; otherwise the screen
                    // closes right away.
                    if (PrefsStore.isShowGuide()) {
                        timeoutHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeLayout.setVisibility(View.GONE);
                                checkLedLayout.setVisibility(View.VISIBLE);
                                listLayout.setVisibility(View.GONE);
                            }
                        }, 2000);
                    } else {
                        finish();
                    }
                } else if (value.equals("FFEE03010600")) {
                    // This status reply starts the scan; after the first device connects the stage
                    // is 1, so it looks for the device to bind.
                    startScan();
                } else if (value.equals("FFEE03010601")) {
                    // These three status replies close the screen only in switch mode.
                    if (switchMode) {
                        finish();
                    }
                } else if (value.equals("FFEE03010602")) {
                    if (switchMode) {
                        finish();
                    }
                } else if (value.equals("FFEE03010603")) {
                    if (switchMode) {
                        finish();
                    }
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A child that returns without data, such as one closed with back, leaves the state as it
        // is.
        if (data == null) return;
        int rtype = data.getIntExtra("rtype", 0);
        Logger.log("recorder", "rtype = " + rtype);
        if (rtype == 5) {//连接返回
            BluetoothDevice mDevice = data.getParcelableExtra("mDevice");
            if (mDevice != null) {
                // Unlike the single-match path, a successful connect here goes straight to
                // startScan, with no 1.5 s delay and no status query.
                if (deviceType == 0) {//连接相机
                    trackMac = mDevice.getAddress();
                    trackName = mDevice.getName();
                    notifySent = true;

                    Intent intent = new Intent("com.zenvevik.ai.notify");
                    intent.putExtra("mmac", trackMac);
                    sendBroadcast(intent);

                    bleClient.connect(trackMac, new BleConnectResponse() {
                        @Override
                        public void onResponse(int code, BleGattProfile data) {

                            if (code == 0) {
                                connecting = false;
                                deviceType = 1;
                                errorType = 0;
                                iv_temp_pic.setImageResource(R.drawable.temp_connect_t1);

                                Intent intent = new Intent("com.zenvevik.osm.disconnect");
                                intent.putExtra("connect_type", 1);
                                intent.putExtra("track_connect", true);
                                sendBroadcast(intent);

                                startScan();
                            } else {
                                Logger.log("recorder", "蓝牙连接请求失败！");

                                Intent intent = new Intent(context, GuideConnectionErrorActivity.class);
                                intent.putExtra("moduleType", deviceType);
                                intent.putExtra("errorType", errorType);
                                startActivityForResult(intent, 100);
                                errorType++;
                            }
                        }
                    });
                } else {
                    bindDevice(mDevice);
                }
            }
        } else if (rtype == 1) {//重新扫描
            // Marks that a rescan was asked for, which makes a later error reply use module type
            // 3.
            rescanRequested = true;
            startScan();
        } else if (rtype == 2) {//取消扫描
            // Stops the search and resets the button, so the next tap can scan again.
            bleClient.stopSearch();
            pbConnection.setVisibility(View.GONE);
            tvConnect.setText("Connect");
            connecting = false;
        } else if (rtype == 3) {//断开连接并退出连接
            // The first device is disconnected only in stage 1; in other stages the screen just
            // closes.
            if (deviceType == 1) {//断开连接设备
                bleClient.disconnect(trackMac);
            }
            finish();
        } else {
            // Any other code, including the default 0, starts a new scan.
            startScan();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        unregisterReceiver(stateReceiver);
    }

    /**
     * Sends a binding record to the server after a successful bind. Nothing is sent without a last
     * known location or a UUID. The record is turned into JSON, encrypted into a single "json"
     * parameter, signed and posted; the response affects nothing in this activity.
     */
    private void uploadBindingLog() {
        Location location = LocationProvider.getInstance(context).getLastLocation();
        String uuid = SystemUtils.getOrCreateUuid();
        if (location == null || TextUtils.isEmpty(uuid)) return;

        BingInfo bingInfo = new BingInfo();
        bingInfo.setUuid(uuid);
        bingInfo.setPhoneModel(android.os.Build.MODEL);
        bingInfo.setPhoneBrand(android.os.Build.BRAND);
        bingInfo.setVersionChar(AppInfo.getVersionName());
        // The channel id is the fixed text "1".
        bingInfo.setChannelId("1");
        bingInfo.setLatitude(location.getLatitude());
        bingInfo.setLongitude(location.getLongitude());
        bingInfo.setTrackMac(trackMac);
        bingInfo.setYuntaiMac(osmMac);

        // TreeMap keeps the parameter keys sorted before they go to ParamSigner.
        TreeMap<String, String> prms = new TreeMap<>();
        Logger.log("recorder", "new Gson().toJson(bingInfo)" + new Gson().toJson(bingInfo));
        try {
            // If encryption throws, the map stays empty and the request is still signed and sent.
            prms.put("json", AesEncryptor.encrypt(new Gson().toJson(bingInfo)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> param = ParamSigner.buildSignedParams(prms);

        Api.post("/api/bindinglog")
                .params(param)
                .execute(new HttpCallback<String>() {
                    @Override
                    public void onError(ApiError e) {
                        Logger.log("recorder", "ApiException");
                    }

                    @Override
                    public void onSuccess(String _value) {
                        Logger.log("recorder", "onSuccess");
                        try {
                            // The body is only parsed; a parse error is printed and nothing else
                            // happens.
                            new JSONObject(_value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through the existing click handlers: shooting once bound, close
        // otherwise. Both of these finish the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (connected) {
                shooting.performClick();
            } else {
                closeLayout.performClick();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
