/*
 * Settings screen that shows the stored capture preferences, lets each one be picked on a
 * second-level screen, and drives the app and firmware upgrade checks. A firmware tap either
 * reuses a live link to the stored module address or scans for one, then connects, enables
 * notifications, sends a version query and polls the queued replies. If no reply arrives within
 * five seconds, the latest downloaded firmware record is compared with the version stored for that
 * address. Event-bus events start the DFU path, which writes a command, scans for the module in
 * DFU mode, runs the update and reconnects. deviceMac, receivedCommands, errorCount and
 * pendingFirmwareCheck are shared across these callbacks, and the event subscriptions and receiver
 * exist only between onResume and onStop.
 */
package com.zenvevik.record.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.zenvevik.baselib.BaseApp;
import com.zenvevik.baselib.base.BaseActivity;
import com.zenvevik.record.dialog.TaroTipDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import unnamed.AppUpgradeContract;
import unnamed.AppUpgradeUtil;
import unnamed.AnalyticsEvent;
import unnamed.Analytics;
import unnamed.BleConnectListener;
import unnamed.BleSearchResponse;
import unnamed.BleClient;
import unnamed.BleClientProvider;
import unnamed.BluetoothUtils;
import unnamed.Toast2;
import unnamed.StartUpgradeEvent;
import unnamed.DeviceCommand;
import unnamed.RxBus;
import unnamed.FirmUpgradeUtil;
import unnamed.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.PrefsStore;
import unnamed.R;
import unnamed.RetryUpgradeEvent;
import unnamed.SettingComponent;
import unnamed.SettingModule;
import unnamed.AppUpgradePresenter;
import unnamed.UpgradeCompletedEvent;
import unnamed.UpgradeDoneEvent;
import unnamed.UpgradeDownloader;
import unnamed.UpgradeInfo;
import unnamed.UpgradeRecord;
import unnamed.SystemUtils;
import unnamed.TaroConstants;
import unnamed.AppInfo;
import unnamed.BleConnectResponse;
import unnamed.BleNotifyResponse;
import unnamed.BleResponse;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

@Route(path = "/record/SettingActivity")
public class SettingActivity extends BaseActivity<AppUpgradePresenter> implements AppUpgradeContract.AppUpgradeViewContract {

    @BindView(R.id.rl_app_update)
    RelativeLayout rl_app_update;
    @BindView(R.id.rl_firmupdate)
    RelativeLayout rl_firmupdate;
    /**
     * This label and the three below are filled in initData from stored indexes and replaced in
     * onActivityResult by the text the second-level screen returns.
     */
    @BindView(R.id.tv_resolution)
    TextView tvResolution;
    @BindView(R.id.tv_grid)
    TextView tvGrid;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.tv_device_mode)
    TextView tvDeviceMode;
    @BindView(R.id.tv_t1Name)
    TextView tvT1Name;
    @BindView(R.id.tv_trackName)
    TextView tvTrackName;

    private static final String TAG = "SettingActivity";

    /**
     * Each array is indexed by the matching stored preference index, e.g. getSpeed() returning 1
     * shows "Normal" or "正常"; resolution labels are the same in both locales, and an index past
     * the array end would throw.
     */
    private String[] resolutionOptions = {"1080 P", "720 P", "480 P"};
    private String[] gridOptionsEn = {"None", "Mesh", "Mesh and Diagonal", "Center Point"};
    private String[] speedOptionsEn = {"High", "Normal", "Slow"};
    private String[] deviceModeOptionsEn = {"Horizontal Lock", "Full Follow", "Interview"};
    private String[] gridOptionsZh = {"无", "方格", "方格 + 对角线", "中心点"};
    private String[] speedOptionsZh = {"高速", "正常", "慢"};
    private String[] deviceModeOptionsZh = {"Horizontal Lock", "Full Follow", "Interview"};
    /**
     * Starts false on each new activity instance; each tap on the switch flips it and broadcasts
     * the new value.
     */
    private boolean backward;
    @BindView(R.id.switch_backward)
    ImageView switchBackward;
    private BleClient bleClient;
    private CompositeDisposable subscriptions;
    /**
     * Each list is recreated when its own search starts: searchResults by startSearch,
     * dfuSearchResults by startDfuSearch.
     */
    private List<SearchResult> searchResults, dfuSearchResults;
    /**
     * The only value ever assigned in this class is 1, at start and on a normal connect failure;
     * the receiver connects only while it holds 1.
     */
    private int tipType = 1;
    /**
     * Address of the module this screen works with, set on a successful connect or when a tap
     * finds the stored address still linked; onResume, onStop and finish use it for notifications
     * and disconnect, and the timeout path uses it as the key for the stored version.
     */
    private String deviceMac;
    private TaroTipDialog tipDialog;
    /**
     * Hex strings from notifications are appended here and scanned by the poll in
     * checkFirmwareUpdate, which removes only the version replies it matches.
     */
    private List<String> receivedCommands = new ArrayList<>();
    /**
     * Set by UpgradeDoneEvent so the next successful connect runs checkFirmware instead of the
     * version query, then cleared there.
     */
    private boolean pendingFirmwareCheck = false;
    // 固件升级检测定时任务
    private Disposable firmwareTimer = null;
    /**
     * The no-argument Handler uses the looper of the thread that builds the activity, so the
     * success callback disposes the poll by posting here instead of disposing inside its own
     * subscriber.
     */
    private Handler firmwareTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 停止检测
            if (firmwareTimer != null) {
                firmwareTimer.dispose();
            }
        }
    };
    /**
     * Consecutive failure count passed to the tip dialog; reset on a firmware tap and on a
     * successful connect, raised on a normal connect failure and on an empty scan.
     */
    private int errorCount;
    /**
     * Set when the broad scan meets a DFU-mode module, so that scan's stop callback shows no
     * result dialog.
     */
    private boolean dfuFound;
    /**
     * Registered in onResume and unregistered in onStop. The mac action connects only while
     * tipType is 1.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the two actions added in onResume are delivered, so one of these branches
            // always matches.
            if (action.equals("com.zenvevik.ai.bluetooth.mac")) {
                if (tipType == 1) {
                    String mac = intent.getStringExtra("mac");
                    String name = intent.getStringExtra("name");
                    // 发送连接蓝牙的命令
                    connectDevice(mac, true, false);
                }
            } else if (action.equals("com.zenvevik.ai.bluetooth.search.no_m1")) {
                // 执行搜索模块的方法
                startSearch();
            }
        }
    };

    /**
     * One shared no-op instance, so unregisterListener removes exactly what registerListener added
     * for the same address.
     */
    private final BleConnectListener silentListener = new BleConnectListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {

        }
    };

    @Override
    public void injectDependencies() {
        // Builds this screen's component from the app-wide one and its module, then injects this
        // activity's members.
        SettingComponent.builder().appComponent(BaseApp.getInstance().getAppComponent())
                .module(new SettingModule()).build().injectMembers(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {

        // Obtained once here; the click handlers and searches call it without a null check, so
        // initView must run before them.
        bleClient = BleClientProvider.getInstance(context);

        findViewById(R.id.showLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TaroTipDialog(context, 5).show();
            }
        });
    }

    /**
     * 订阅事件
     */
    private void subscribeEvents() {
        // Each subscription observes on AndroidSchedulers.mainThread() and is added to subscriptions
        // so that onStop releases it.
        Disposable startUpgrade = RxBus.Companion.getInstance().toObservable(StartUpgradeEvent.class)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<StartUpgradeEvent>() {
                    @Override
                    public void accept(StartUpgradeEvent startUpgradeEvent) throws Exception {
                        // checkFirmware does nothing when deviceMac is still empty, so this event
                        // only acts after this screen has connected or adopted a linked module.
                        checkFirmware(deviceMac);
                    }
                });

        Disposable upgradeDone = RxBus.Companion.getInstance().toObservable(UpgradeDoneEvent.class)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpgradeDoneEvent>() {
                    @Override
                    public void accept(UpgradeDoneEvent upgradeDoneEvent) throws Exception {
                        // After an update the module is looked up again; the flag makes the next
                        // successful connect re-run the DFU check rather than query the version.
                        pendingFirmwareCheck = true;
                        // A scan with exactly one match connects to it, and that connect's success
                        // path consumes the flag.
                        startSearch();
                    }
                });

        Disposable retryStart = RxBus.Companion.getInstance().toObservable(RetryUpgradeEvent.class)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RetryUpgradeEvent>() {
                    @Override
                    public void accept(RetryUpgradeEvent retryUpgradeEvent) throws Exception {
                        String mac = retryUpgradeEvent.getMac();
                        if (!TextUtils.isEmpty(mac)) {
                            // The DFU-mode module is looked up under the address incrementAddress
                            // derives from the normal one, and startDfuSearch accepts only a
                            // device whose address equals it ignoring case.
                            String dfuMac = FirmUpgradeUtil.incrementAddress(mac);
                            startDfuSearch(dfuMac);
                        } else {
                            Log.e(TAG, "升级失败");
                        }
                    }
                });

        Disposable dfuComplete = RxBus.Companion.getInstance().toObservable(UpgradeCompletedEvent.class)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpgradeCompletedEvent>() {
                    @Override
                    public void accept(UpgradeCompletedEvent sdkUpgradeEvent) throws Exception {
                        // The DFU listener is dropped before reconnecting. dfu=true means no
                        // loading view and, on success, showUpgraded instead of a version query.
                        // If this screen never connected, it falls back to the stored M1 MAC.
                        FirmUpgradeUtil.unregisterDfuListener(SettingActivity.this);
                        if (TextUtils.isEmpty(deviceMac)) {
                            deviceMac = PrefsStore.getM1Mac();
                        }
                        connectDevice(deviceMac, false, true);
                    }
                });

        // All four are disposed together by onStop or the next onResume, so the order of adding
        // does not matter.
        subscriptions.add(upgradeDone);
        subscriptions.add(dfuComplete);
        subscriptions.add(retryStart);
        subscriptions.add(startUpgrade);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStop turned notifications off, so they are enabled again on return; before the first
        // connection there is no address and this is skipped.
        if (bleClient != null && !TextUtils.isEmpty(deviceMac)) {
            enableNotification(deviceMac);
        }
        // The previous container is disposed here as well, since a pause need not reach onStop,
        // and a new one is made before subscribing again.
        if (subscriptions != null) subscriptions.dispose();
        subscriptions = new CompositeDisposable();
        subscribeEvents();

        // Registered on every onResume and balanced by unregisterReceiver in onStop.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenvevik.ai.bluetooth.mac");
        intentFilter.addAction("com.zenvevik.ai.bluetooth.search.no_m1");
        // RECEIVER_NOT_EXPORTED exists from API 33; with it broadcasts from other apps are not
        // delivered to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void initData() {
        // Only grid, speed and device-mode labels differ by locale; e.g. a stored mesh index of 2
        // shows "方格 + 对角线" in Chinese and "Mesh and Diagonal" otherwise.
        if(SystemUtils.isChineseLocale(this)){
            tvResolution.setText(resolutionOptions[PrefsStore.getVideoIndex()]);
            tvGrid.setText(gridOptionsZh[PrefsStore.getMesh()]);
            tvSpeed.setText(speedOptionsZh[PrefsStore.getSpeed()]);
            tvDeviceMode.setText(deviceModeOptionsZh[PrefsStore.getDeviceMode()]);
        }else{
            tvResolution.setText(resolutionOptions[PrefsStore.getVideoIndex()]);
            tvGrid.setText(gridOptionsEn[PrefsStore.getMesh()]);
            tvSpeed.setText(speedOptionsEn[PrefsStore.getSpeed()]);
            tvDeviceMode.setText(deviceModeOptionsEn[PrefsStore.getDeviceMode()]);
        }

        findViewById(R.id.backLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden finish, so the link made by this screen is dropped
                // on the way out.
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // 断开连接蓝牙设备
        if(bleClient != null && !TextUtils.isEmpty(deviceMac)) {
            // Disconnects before super.finish so the link does not outlive the screen; skipped
            // when this screen never learned an address.
            bleClient.disconnect(deviceMac);
        }
        super.finish();
    }

    @OnClick({R.id.resolutionLayout, R.id.gridLayout, R.id.speedLayout, R.id.deviceLayout,
            R.id.switch_backward, R.id.rl_app_update, R.id.rl_firmupdate})
    public void onViewClicked(View view) {
        // Built for every click but used only by the four preference rows; all of them use request
        // code 100, and onActivityResult tells them apart by the returned "type" extra.
        Intent intent = new Intent(context, SettingSecordActivity.class);
        int id = view.getId();

        if (id == R.id.resolutionLayout) {
            intent.putExtra("title", getResources().getString(R.string.setting_video_resolution));
            startActivityForResult(intent, 100);
        } else if (id == R.id.gridLayout) {
            intent.putExtra("title", getResources().getString(R.string.setting_grid));
            startActivityForResult(intent, 100);
        } else if (id == R.id.speedLayout) {
            intent.putExtra("title", getResources().getString(R.string.setting_speed));
            startActivityForResult(intent, 100);
        } else if (id == R.id.deviceLayout) {
            intent.putExtra("title", getResources().getString(R.string.setting_device_mode));
            startActivityForResult(intent, 100);
        } else if (id == R.id.switch_backward) {
            // Flips the image and the flag together, then broadcasts the new value with type 4 for
            // whoever listens for the settings action.
            if (!backward) {
                switchBackward.setImageResource(R.drawable.switch_checked);
                backward = true;
            } else {
                switchBackward.setImageResource(R.drawable.switch_unchecked);
                backward = false;
            }
            Intent intent1 = new Intent("com.zenvevik.record.settings");
            intent1.putExtra("backWard", backward);
            intent1.putExtra("type", 4);
            sendBroadcast(intent1);
        } else if (id == R.id.rl_firmupdate) {
            Analytics.trackEvent(this, AnalyticsEvent.点击固件升级);
            // Each tap starts the failure count from zero, so the first dialog of this attempt
            // shows a count of one.
            errorCount = 0;
            String macAddress = PrefsStore.getM1Mac();
            if (TextUtils.isEmpty(macAddress)) {
                startSearch();
            } else {
                int connectState = bleClient.getConnectionState(macAddress);
                // States 0 and 3 lead to a fresh scan; any other state reuses the stored address
                // as the current module without reconnecting.
                if (connectState == 0 || connectState == 3) {
                    startSearch();
                } else {
                    deviceMac = macAddress;
                    queryConnectedDevice(macAddress);
                }
            }

        } else if (id == R.id.rl_app_update) {
            // The presenter answers through showUpgradeInfo; without a network only a toast is
            // shown, while the analytics event is tracked either way.
            if (SystemUtils.isNetworkAvailable(this)) {
                presenter.loadUpgradeInfo();
            } else {
                Toast2.show(getString(R.string.net_work_unenable));
            }
            Analytics.trackEvent(this, AnalyticsEvent.点击app升级);
        }
    }

    /**
     * 启用通知
     * @param mac
     */
    private void enableNotification(String mac) {
        // Notifications on this service and characteristic are hex-encoded and queued so the
        // version poll can find the module's reply; the subscribe result code is ignored.
        bleClient.notifyCharacteristic(mac, TaroConstants.ffe0ServiceUuid, TaroConstants.ffe2CharacteristicUuid, new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                String hex = SystemUtils.bytesToHex(value);
                Log.e(TAG, "收到的指令：" + hex);
                // The list grows with every notification; only entries matching the version reply
                // header are ever removed.
                receivedCommands.add(hex);
                if (hex.toUpperCase().startsWith(DeviceCommand.Tel_M1_查询_版本.getHeader())) {

                }
            }

            @Override
            public void onResponse(int code) {

            }
        });
    }

    private void checkFirmware(String mac) {
        if (!TextUtils.isEmpty(mac)) {
            // The raw command is written before the scan starts, and the scan then looks for the
            // DFU-mode module at the incremented address; an empty address skips both.
            writeCommand(mac, "aa");
            startDfuSearch(FirmUpgradeUtil.incrementAddress(mac));
        }
    }

    /**
     * 禁用通知
     * @param mac
     */
    private void disableNotification(String mac) {
        // Stops notifications on the same service and characteristic pair that enableNotification
        // uses; the result code is ignored.
        bleClient.unnotifyCharacteristic(mac, TaroConstants.ffe0ServiceUuid, TaroConstants.ffe2CharacteristicUuid, new BleResponse() {
            @Override
            public void onResponse(int code) {

            }
        });
    }

    /**
     * Same steps as a successful connect, for a module that is already linked: the listener and
     * notifications come before the query, so the reply lands in receivedCommands, and the poll
     * starts after sending.
     */
    private void queryConnectedDevice(String mac) {
        showLoading();
        registerListener(mac);
        enableNotification(mac);
        // 查询固件版本号
        sendCommand(mac, DeviceCommand.Tel_M1_查询_版本.getFullCommand());
        checkFirmwareUpdate();
    }

    /**
     * withLoading only controls whether the loading view is shown. dfu switches success to
     * showUpgraded and failure to the firmware fail dialog, instead of the version query and the
     * tip dialog.
     */
    private void connectDevice(String mac, boolean withLoading, boolean dfu) {
        Log.e(TAG, "开始连接：" + mac);
        if (withLoading) {
            showLoading();
        }
        bleClient.connect(mac, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                if (code == 0) {

                    // Success clears the failure count and adopts this address before the listener
                    // and notifications are set up and any command is sent.
                    errorCount = 0;
                    deviceMac = mac;
                    registerListener(mac);
                    enableNotification(mac);

                    // Returning here leaves the loading view up; startDfuSearch does not show it
                    // again and hides it when its scan stops.
                    if (pendingFirmwareCheck) {
                        checkFirmware(mac);
                        pendingFirmwareCheck = false;
                        return;
                    }

                    if (!dfu) {
                        // 查询固件版本号
                        sendCommand(mac, DeviceCommand.Tel_M1_查询_版本.getFullCommand());
                        checkFirmwareUpdate();
                    } else {
                        hideLoading();
                        FirmUpgradeUtil.showUpgraded();
                    }

                } else if (code == -5) {
                    // Only a disabled adapter is handled: if opening it succeeds the connect is
                    // retried with the same flags, otherwise a toast is shown; with Bluetooth on,
                    // this code only hides the loading view.
                    hideLoading();
                    // 代表蓝牙没有开，应该打开蓝牙
                    if (!BluetoothUtils.isBluetoothEnabled()) {
                        boolean re = bleClient.openBluetooth();
                        if (re) {
                            connectDevice(mac, withLoading, dfu);
                        } else {
                            Toast2.show(getResources().getString(R.string.bluetooth_disable));
                        }
                    }
                } else {
                    hideLoading();

                    // A normal connect failure resets tipType to 1, so the receiver's mac action
                    // will connect again. errorCount grows on each failure until a success or a
                    // new firmware tap resets it.
                    if (!dfu) {
                        tipType = 1;
                        errorCount++;
                        Logger.log("tracker", "errorType = " + errorCount);
                        // The dialog receives the running count, e.g. the third failure in a row
                        // shows it with 3.
                        tipDialog = new TaroTipDialog(context, false, tipType, errorCount);
                        tipDialog.show();
                    } else {
                        // A failed reconnect after DFU closes the update progress and shows the
                        // firmware fail dialog instead of the tip dialog.
                        FirmUpgradeUtil.dismissProgressDialog();
                        FirmUpgradeUtil.showFailDialog(SettingActivity.this, false);
                    }
                }
            }
        });
    }

    /**
     * 检测固件版本是否需要升级
     */
    private void checkFirmwareUpdate() {
        // Polls for the device's version reply after the query has been sent. On each tick the
        // filter scans receivedCommands for the M1_Tel version header. A match removes that entry
        // and firmwareTimerHandler disposes this timer. A TimeoutException reaching the error
        // callback is the only path that goes on to the upgrade decision.
        firmwareTimer = Observable.interval(1L, TimeUnit.SECONDS)
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) {
                        // Runs once a second on the interval's scheduler; the entry is removed and
                        // the loop left at once by break, so iteration never continues over the
                        // changed list.
                        boolean responseReceived = false;
                        for (String cmd : receivedCommands) {
                            if (cmd.toUpperCase().startsWith(DeviceCommand.M1_Tel_查询_版本.getHeader())) {
                                responseReceived = true;
                                // 删除此项命令
                                receivedCommands.remove(cmd);
                                break;
                            }
                        }
                        // Non-matching ticks are dropped, so the five-second timeout counts from
                        // subscription; ticks at one to four seconds give at most four scans, and
                        // firstElement ends the chain on the first match.
                        return responseReceived;
                    }
                })
                .timeout(5L, TimeUnit.SECONDS)
                .firstElement()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Both callbacks hide the loading view first, so it never outlasts the
                        // poll.
                        hideLoading();
                        // A module that answers the version query needs no upgrade.
                        Toast2.show(getString(R.string.firmware_upgrade_latest_version));
                        // The handler disposes firmwareTimer on its next message, after this
                        // callback has returned.
                        firmwareTimerHandler.sendEmptyMessage(0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors other than a timeout end here with only the loading view hidden.
                        hideLoading();
                        if (throwable instanceof TimeoutException) {
                            Log.e(TAG, "获取固件版本超时");
                            // 提示“固件升级” 对应的类型是01
                            UpgradeRecord record = UpgradeDownloader.findLatestByType("01");
                            // With no downloaded firmware record there is nothing to offer, so the
                            // module is reported as current.
                            if (record == null) {
                                Toast2.show(getString(R.string.firmware_upgrade_latest_version));
                            } else {
                                // 判断此版本是否已经被提示过,加上mac地址进行区分，
                                String storedVersion = PrefsStore.getPreference(deviceMac);
                                String localVersion = deviceMac + "_" + storedVersion;
                                String onlineVersion = deviceMac + "_" + record.getVersion();
                                if (TextUtils.isEmpty(localVersion)) {
                                    // 没有版本信息，直接提示用户升级
                                    FirmUpgradeUtil.showUpgradeDialog(SettingActivity.this, deviceMac, record);
                                } else if (localVersion.equalsIgnoreCase(onlineVersion)) {
                                    // 不需要进行固件升级的提醒，只提示当前是最新版本
                                    Log.e(TAG, "不需要进行固件升级提醒");
                                    Toast2.show(getString(R.string.firmware_upgrade_latest_version));
                                } else {
                                    // 提示用户进行升级
                                    FirmUpgradeUtil.showUpgradeDialog(SettingActivity.this, deviceMac, record);
                                }
                            }
                        }
                    }
                });
    }

    public void stopFirmwareCheck() {
        // The isDisposed check lets onStop call this whether or not a poll was ever started or has
        // already ended.
        if (firmwareTimer != null && !firmwareTimer.isDisposed()) {
            Log.e(TAG, "取消对固件版本监听");
            firmwareTimer.dispose();
        }
    }

    private void sendCommand(String mac, String command) {
        // Hex text is turned into bytes and sent through the byte-array overload; the write result
        // is ignored.
        sendCommand(mac, SystemUtils.hexToBytes(command), new BleResponse() {
            @Override
            public void onResponse(int code) {

            }
        });
    }

    private void writeCommand(String mac, String command) {
        // Unlike sendCommand, this goes through sendRawCommand; the result is ignored as well.
        sendRawCommand(mac, SystemUtils.hexToBytes(command), new BleResponse() {
            @Override
            public void onResponse(int code) {
            }
        });
    }

    public void startSearch() {
        // With Bluetooth off, this only asks to turn it on and does not scan in the same call.
        if (!bleClient.isBluetoothOpened()) {
            bleClient.openBluetooth();
        } else {
            Log.e(TAG, "开始搜索追踪模块");
            if (!isLoadingShowing()) {
                showLoading();
            }
            // Reset per scan, so a DFU module seen by an earlier scan does not suppress this
            // scan's result dialogs.
            dfuFound = false;
            // A single 3000 ms BLE scan.
            SearchRequest searchRequest = new SearchRequest.Builder()
                    .searchBluetoothLeDevice(3000, 1)
                    .build();

            bleClient.search(searchRequest, new BleSearchResponse() {

                @Override
                public void onSearchStarted() {
                    // onDeviceFound and onSearchStopped both rely on this list having been created
                    // here.
                    searchResults = new ArrayList<>();
                }

                @Override
                public void onDeviceFound(SearchResult device) {
                    // Skips duplicates, devices without a name and names lacking the module
                    // prefix.
                    if (!searchResults.contains(device) && !TextUtils.isEmpty(device.getName()) && device.getName().startsWith("TARO-M1")) {
                        // A module already in DFU mode is updated at once and the scan stopped;
                        // when no firmware record exists, dfuFound is still set, so the stop
                        // callback shows nothing.
                        if (device.getName().equalsIgnoreCase("TARO-M1-DFU")) {
                            dfuFound = true;
                            Logger.log("tracker", "device = " + device.getName() + "," + device.getAddress());
                            // 开始启动dfu升级
                            UpgradeRecord record = UpgradeDownloader.findLatestByType("01");
                            if (record == null) {
                                return;
                            }
                            FirmUpgradeUtil.registerDfuListener(SettingActivity.this);
                            // 开始dfu升级
                            FirmUpgradeUtil.startDfu(SettingActivity.this, device.getAddress(), record.getPath());
                            // 关闭设备搜索
                            bleClient.stopSearch();
                        } else {
                            searchResults.add(device);
                            Logger.log("tracker", "device = " + device.getName() + "," + device.getAddress());
                        }
                    }
                }

                @Override
                public void onSearchStopped() {
                    hideLoading();
                    if (dfuFound) {
                        return;
                    }
                    // No match raises the count and shows the type 1 dialog, one match connects
                    // with loading, and several matches go to the type 3 dialog with the list to
                    // choose from.
                    if (searchResults.size() == 0) {
                        errorCount++;
                        Logger.log("tracker", "errorType = " + errorCount);
                        tipDialog = new TaroTipDialog(context, false, 1, errorCount);
                        tipDialog.show();
                    } else if (searchResults.size() == 1) {
                        String mac = searchResults.get(0).getAddress();
                        connectDevice(mac, true, false);
                    } else if (searchResults.size() > 1) {
                        // Kept in a local, so the field still refers to the last failure dialog.
                        TaroTipDialog tipDialog = new TaroTipDialog(context, false, 3, errorCount);
                        tipDialog.setSearchResults(searchResults);
                        tipDialog.show();
                    }
                }

                @Override
                public void onSearchCanceled() {
                    // A cancel with Bluetooth still on only hides the loading view; with it off, a
                    // successful open restarts the scan.
                    hideLoading();
                    if (!BluetoothUtils.isBluetoothEnabled()) {
                        boolean re = bleClient.openBluetooth();
                        if (re) {
                            startSearch();
                        } else {
                            Toast2.show(getResources().getString(R.string.bluetooth_disable));
                        }
                    }
                }
            });
        }
    }

    /**
     * 启动dfu search（带mac）
     * @param mac
     */
    public void startDfuSearch(final String mac) {
        if (!bleClient.isBluetoothOpened()) {
            bleClient.openBluetooth();
        } else {
            Log.e(TAG, "开始搜索追踪模块DFU:" + mac);
            if (!isLoadingShowing()) {
                showLoading();
            }

            // A single 5000 ms scan, longer than the broad one.
            SearchRequest searchRequest = new SearchRequest.Builder()
                    .searchBluetoothLeDevice(5000, 1)
                    .build();

            bleClient.search(searchRequest, new BleSearchResponse() {
                @Override
                public void onSearchStarted() {
                    dfuSearchResults = new ArrayList<>();
                }

                @Override
                public void onDeviceFound(SearchResult device) {
                    // Only the DFU-named device at exactly the derived address is accepted; it is
                    // added before the record check, so a missing record still counts as found and
                    // the stop callback shows no dialog.
                    if (device.getName().equalsIgnoreCase("TARO-M1-DFU") && device.getAddress().equalsIgnoreCase(mac)) {
                        dfuSearchResults.add(device);
                        Logger.log("tracker", "device = " + device.getName() + "," + device.getAddress());
                        // 开始启动dfu升级
                        UpgradeRecord record = UpgradeDownloader.findLatestByType("01");
                        if (record == null) {
                            return;
                        }
                        FirmUpgradeUtil.registerDfuListener(SettingActivity.this);
                        // 开始dfu升级
                        FirmUpgradeUtil.startDfu(SettingActivity.this, mac, record.getPath());
                        // 关闭设备搜索
                        bleClient.stopSearch();
                    }
                }

                @Override
                public void onSearchStopped() {
                    hideLoading();

                    // When no matching module appeared, the dialog is given deviceMac, the normal
                    // address, together with the latest record.
                    if (dfuSearchResults.size() == 0) {
                        UpgradeRecord record = UpgradeDownloader.findLatestByType("01");
                        if (record == null) {
                            return;
                        }
                        FirmUpgradeUtil.showNoDfuModuleDialog(SettingActivity.this, deviceMac, record);
                    }
                }

                // Mirrors startSearch: with Bluetooth off, a successful open restarts this scan
                // with the same address.
                @Override
                public void onSearchCanceled() {
                    hideLoading();
                    if (!BluetoothUtils.isBluetoothEnabled()) {
                        boolean re = bleClient.openBluetooth();
                        if (re) {
                            startDfuSearch(mac);
                        } else {
                            Toast2.show(getResources().getString(R.string.bluetooth_disable));
                        }
                    }
                }
            });
        }
    }

    /**
     * 注册连接状态监听
     *
     * @param mac
     */
    private void registerListener(String mac) {
        // With no address yet there is nothing to register, so the call is skipped.
        if (!TextUtils.isEmpty(mac)) {
            bleClient.registerConnectStatusListener(mac, silentListener);
        }
    }

    /**
     * 注销连接状态监听
     *
     * @param mac
     */
    private void unregisterListener(String mac) {
        if (!TextUtils.isEmpty(mac)) {
            bleClient.unregisterConnectStatusListener(mac, silentListener);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves every label unchanged.
        if (resultCode == RESULT_OK) {
            String result = data.getStringExtra("result");
            // Types 0 to 3 pick resolution, grid, speed or device mode; a result without a type
            // defaults to 0 and updates resolution.
            if (data.getIntExtra("type", 0) == 0) {
                tvResolution.setText(result);
            } else if (data.getIntExtra("type", 0) == 1) {
                tvGrid.setText(result);
            } else if (data.getIntExtra("type", 0) == 2) {
                tvSpeed.setText(result);
            } else if (data.getIntExtra("type", 0) == 3) {
                tvDeviceMode.setText(result);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Notifications are turned off on every stop and turned back on by onResume while the
        // address is known.
        if (!TextUtils.isEmpty(deviceMac)) {
            disableNotification(deviceMac);
        }

        if (receiver != null) {
            // onResume always registers before onStop runs, so this unregister is balanced.
            unregisterReceiver(receiver);
        }
        if (subscriptions != null) {
            subscriptions.dispose();
            // Clearing after dispose leaves an empty, disposed container until onResume replaces
            // it.
            subscriptions.clear();
        }
        // 移除监听
        unregisterListener(deviceMac);
        // Stopping the poll keeps its toast and dialog callbacks from running after the screen has
        // stopped.
        stopFirmwareCheck();
    }

    @Override
    public void showUpgradeInfo(UpgradeInfo versionInfo) {
        // Example: installed 1.5 and server 1.6 shows the toast when the stored never-remind value
        // is 1.6 or higher and the dialog when it is 1.5; a forced upgrade ignores that value and
        // always shows the dialog.
        double ver = versionInfo.getVersionNum();
        if (ver <= AppInfo.getVersionNum()) {
            Toast2.show(getString(R.string.app_latest_version));
        } else {
            boolean force = versionInfo.getForceUpgrade() == 1;
            if (!force && SystemUtils.toDoubleSafe(PrefsStore.getAppNeverRemind()) >= ver) {
                Toast2.show(getString(R.string.app_latest_version));
            } else {
                AppUpgradeUtil.showUpgradeDialog(SettingActivity.this, force, versionInfo);
            }
        }
    }
}
