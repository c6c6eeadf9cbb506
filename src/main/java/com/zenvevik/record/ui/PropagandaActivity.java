/*
 * Plays a bundled promotional video. A "next" tap either hands off to LoadPermissionActivity when
 * a required permission is missing, or runs a BLE scan for devices named with the "TaroM1" prefix.
 * onScanFinished branches on the count: none opens GuideInstallationActivity, one is connected
 * automatically, and several are listed in dialogLayout for the user to pick. A successful
 * connection broadcasts the connect-state intent with the MAC and opens RecordActivity; a failed
 * one opens the installation guide. The scan callbacks, the adapter and the item click handler all
 * share scanResults.
 */
package com.zenvevik.record.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.zenvevik.baselib.adapter.BlueToothListAdapter;
import com.zenvevik.baselib.base.BaseActivity;
import com.zenvevik.baselib.widget.CustomVideoView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BleConnectResponse;
import unnamed.BleSearchResponse;
import unnamed.Logger;
import unnamed.PermissionRequest;
import unnamed.PrefsStore;
import unnamed.R;

@Route(path = "/record/PropagandaActivity")
public class PropagandaActivity extends BaseActivity {

    @BindView(R.id.player)
    CustomVideoView player;

    @BindView(R.id.dataList)
    RecyclerView dataList;

    @BindView(R.id.listrootLayout)
    RelativeLayout listrootLayout;

    @BindView(R.id.dialogLayout)
    RelativeLayout dialogLayout;

    private BlueToothListAdapter deviceAdapter;

    /**
     * Replaced with a new list in onSearchStarted, so it is null before the first scan; setNewData
     * hands this same list to the adapter, and item positions index into it.
     */
    private List<SearchResult> scanResults;

    /**
     * Computed once in initView and not refreshed afterwards.
     */
    private boolean hasPermissions;

    /**
     * Seconds left for timeoutHandler; set back to 10 when it reaches 0.
     */
    private int countdown = 10;

    /**
     * Stops the countdown from re-posting. It is set by the countdown itself at 0 and by a
     * successful single-device connection.
     */
    private boolean timedOut = false;

    private boolean deviceListShown;

    @Override
    public int getLayoutId() {
        return R.layout.activity_propaganda;
    }

    @Override
    public void initView() {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        hasPermissions = PermissionRequest.hasPermissions(context, permissions);

        deviceAdapter = new BlueToothListAdapter(scanResults);
        dataList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        dataList.setAdapter(deviceAdapter);
        // Picking a row hides the chooser and connects to that row's address. Code 0 counts as
        // success and leads to RecordActivity with openTrack true; any other code leads to the
        // installation guide. Both paths finish this screen.
        deviceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                dialogLayout.setVisibility(View.GONE);
                deviceListShown = false;

                showLoading();
                bluetoothClient.connect(scanResults.get(position).getAddress(),
                        new BleConnectResponse() {
                            @Override
                            public void onResponse(int code, BleGattProfile data) {
                                hideLoading();
                                if (code == 0) {
                                    Intent intent = new Intent("com.zenvevik.ai.connect.state");
                                    intent.putExtra("success", true);
                                    intent.putExtra("mac", scanResults.get(position).getAddress());
                                    sendBroadcast(intent);

                                    Intent gotoRecord = new Intent(context, RecordActivity.class);
                                    gotoRecord.putExtra("mac", scanResults.get(position).getAddress());
                                    gotoRecord.putExtra("openTrack", true);
                                    startActivity(gotoRecord);
                                    finish();
                                } else {
                                    Intent gotoGuide = new Intent(context, GuideInstallationActivity.class);
                                    startActivity(gotoGuide);
                                    finish();
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Builds an android.resource URI from the package name and raw resource id and plays it on
        // every resume, paired with the pause in onPause.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.temp_video);
        player.playVideo(uri);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (player != null) {
            player.pause();
        }
    }

    /**
     * tv_buy opens a web page through ACTION_VIEW; the three "next" views share one path that
     * depends on hasPermissions.
     */
    @OnClick({R.id.tv_buy, R.id.iv_close, R.id.tv_tip, R.id.nextLayout, R.id._nextLayout})
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.tv_buy) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse("https://www.vendor.example/shop.html"));
            startActivity(intent);
        } else if (i == R.id.iv_close) {
            finish();
        } else if (i == R.id.tv_tip
                || i == R.id.nextLayout
                || i == R.id._nextLayout) {
            if (!hasPermissions) {
                // The permission screen is started without a "from" extra, and this screen
                // finishes.
                startActivity(new Intent(context, LoadPermissionActivity.class));
                finish();
            } else {
                startScan();
            }
        }
    }

    /**
     * Turns Bluetooth on if it is off, then runs one 3000 ms BLE scan. The library calls
     * onSearchStarted, then onDeviceFound for each hit, then onSearchStopped, which leads to
     * onScanFinished. The loading indicator shown here is hidden there or in the connect callback.
     */
    private void startScan() {
        showLoading();

        if (!bluetoothClient.isBluetoothOpened()) {
            bluetoothClient.openBluetooth();
        }

        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(3000, 1)
                .build();
        bluetoothClient.search(request, new BleSearchResponse() {
            @Override
            public void onSearchStarted() {
                scanResults = new ArrayList<>();
            }

            @Override
            public void onDeviceFound(SearchResult searchResult) {
                // Drops results already listed, using SearchResult equality, and results whose name
                // lacks the prefix.
                if (!scanResults.contains(searchResult) && searchResult.getName().startsWith("TaroM1")) {
                    scanResults.add(searchResult);
                    Logger.log("vendor", "device = " + searchResult.getName() + "," + searchResult.getAddress());
                }
            }

            @Override
            public void onSearchStopped() {
                Logger.log("vendor", "mDevices = " + scanResults.size());
                onScanFinished();
            }

            @Override
            public void onSearchCanceled() {
            }
        });
    }

    /**
     * Examples: zero matches open the guide, exactly one is connected without asking, and three
     * fill the chooser list.
     */
    private void onScanFinished() {
        if (scanResults == null || scanResults.size() == 0) {
            Logger.log("vendor", "未搜索到任何M1！");

            hideLoading();

            Intent intent = new Intent(context, GuideInstallationActivity.class);
            startActivity(intent);
            finish();
        } else if (scanResults.size() == 1) {
            final String mac = scanResults.get(0).getAddress();
            final String name = scanResults.get(0).getName();
            bluetoothClient.connect(mac, new BleConnectResponse() {
                @Override
                public void onResponse(int code, BleGattProfile data) {
                    if (code == 0) {
                        Logger.log("vendor", "M1连接成功！");

                        Intent intent = new Intent("com.zenvevik.ai.connect.state");
                        intent.putExtra("success", true);
                        intent.putExtra("mac", mac);
                        sendBroadcast(intent);

                        // Setting timedOut and removing all pending timeoutHandler messages stops
                        // any running countdown, so it cannot fire after this hand-off.
                        timedOut = true;
                        hideLoading();
                        Intent record = new Intent(context, RecordActivity.class);
                        record.putExtra("mac", scanResults.get(0).getAddress());
                        record.putExtra("guide", false);
                        timeoutHandler.removeCallbacksAndMessages(null);
                        startActivity(record);

                        // Saves the connected device's MAC and name; only this single-device path
                        // stores them.
                        PrefsStore.setM1Mac(mac);
                        PrefsStore.setM1Name(name);

                        finish();
                    } else {
                        Logger.log("vendor", "M1连接失败！");

                        hideLoading();

                        Intent intent = new Intent(context, GuideInstallationActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        } else {
            hideLoading();

            deviceListShown = true;
            dialogLayout.setVisibility(View.VISIBLE);
            deviceAdapter.setNewData(scanResults);
        }
    }

    /**
     * Counts down on message 200. Each message with countdown above 0 and timedOut false re-posts
     * itself after 1000 ms and decrements. The message that finds 0 resets it to 10, sets timedOut
     * and opens RecordActivity with guide true. Starting from 10, that is the eleventh message,
     * ten seconds after the first. It reads scanResults.get(0), so the list must be non-empty
     * then.
     */
    @SuppressLint("HandlerLeak")
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                if (countdown == 0) {
                    countdown = 10;
                    Logger.log("vendor", "超时终止");
                    timedOut = true;

                    Intent intent = new Intent(context, RecordActivity.class);
                    intent.putExtra("mac", scanResults.get(0).getAddress());
                    intent.putExtra("guide", true);
                    startActivity(intent);
                } else {
                    if (!timedOut) {
                        timeoutHandler.sendEmptyMessageDelayed(200, 1000);
                        countdown--;
                    }
                }
            }
        }
    };
}
