/*
 * Runs a camera recording screen that pairs over Bluetooth LE with a tracking module, switches its
 * tracking on and off, and stores its motion data with each video. initRecordPage either reuses a
 * saved device that is already connected or calls connectToDevice. toggleTracking falls back to
 * startScan when no device is saved. subscribeNotify decodes each reply by header, updates
 * trackingActive and appends the raw hex to receivedCommands, which the watch methods poll each
 * second until a timeout. Firmware upgrades run through RxBus events into enterDfuMode,
 * startDfuScan and a final reconnect, while onResume and onStop set up and tear down
 * notifications, the device receiver and bus subscriptions.
 */
package com.zenvevik.record.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.zenvevik.baselib.BaseApp;
import com.zenvevik.baselib.base.BaseActivity;
import com.zenvevik.baselib.widget.Chronometer;
import com.zenvevik.baselib.widget.MeshView;
import com.zenvevik.baselib.widget.RecordDialog;
import com.zenvevik.record.bean.BingInfo;
import com.zenvevik.record.dialog.TaroTipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.BleClient;
import unnamed.BleClientProvider;
import unnamed.BleConnectListener;
import unnamed.BleConnectResponse;
import unnamed.BleNotifyResponse;
import unnamed.BleResponse;
import unnamed.BleSearchResponse;
import unnamed.BluetoothUtils;
import unnamed.StartUpgradeEvent;
import unnamed.AppInfo;
import unnamed.AesEncryptor;
import unnamed.Analytics;
import unnamed.AnalyticsEvent;
import unnamed.Api;
import unnamed.ApiError;
import unnamed.BoundedQueue;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.Complex;
import io.reactivex.functions.Consumer;
import unnamed.RecordComponent;
import io.reactivex.disposables.Disposable;
import unnamed.DbManager;
import unnamed.DeviceCommand;
import unnamed.FileUtil;
import unnamed.FirmUpgradeUtil;
import com.bumptech.glide.Glide;
import unnamed.HttpCallback;
import unnamed.LocationProvider;
import unnamed.Logger;
import unnamed.ModuleUpgradeContract;
import unnamed.ModuleUpgradePresenter;
import unnamed.MotionState;
import io.reactivex.Observable;
import unnamed.ParamSigner;
import unnamed.PermissionAction;
import unnamed.PermissionRequest;
import unnamed.PostRequest;
import unnamed.PrefsStore;
import io.reactivex.functions.Predicate;
import unnamed.R;
import unnamed.RecordModule;
import unnamed.Router;
import unnamed.RetryUpgradeEvent;
import unnamed.RxBus;
import io.reactivex.schedulers.Schedulers;
import unnamed.TaroConstants;
import unnamed.Toast2;
import unnamed.UpgradeCompletedEvent;
import unnamed.UpgradeDoneEvent;
import unnamed.UpgradeDownloader;
import unnamed.UpgradeRecord;
import unnamed.VideoDatabaseHelper;
import unnamed.VideoRecord;
import unnamed.ModuleUpgradeInfo;
import unnamed.SystemUtils;

/**
 * Registered under the route /record/RecordActivity, the same string initView stores as the source
 * activity in PrefsStore. The view contract is met by showUpgradeModules, which downloads packages
 * that initView asks the presenter for through loadModules.
 */
@Route(path = "/record/RecordActivity")
public class RecordActivity extends BaseActivity<ModuleUpgradePresenter> implements ModuleUpgradeContract.ModuleUpgradeViewContract {

    @BindView(R.id.chronometer2)
    Chronometer chronometer2;
    @BindView(R.id.selfLayout)
    FrameLayout selfLayout;
    @BindView(R.id.settingLayout)
    FrameLayout settingLayout;
    @BindView(R.id.iv_video)
    ImageView ivVideo;
    @BindView(R.id.iv_take_self)
    ImageView ivTakeSelf;
    @BindView(R.id.lock_screen_layout)
    LinearLayout lockScreenLayout;
    @BindView(R.id.btn_close_cover)
    LinearLayout btnCloseCover;
    @BindView(R.id.btn_close_screen)
    ImageView btnCloseScreen;
    @BindView(R.id.iv_preview)
    ImageView iv_preview;
    /**
     * chronometer is the visible recording timer and is hidden again when recording stops.
     * chronometer2 is started with it, and onSportData reads its elapsed time to stamp each
     * MotionState.
     */
    @BindView(R.id.chronometer)
    Chronometer chronometer;
    @BindView(R.id.anim_icon1)
    ImageView animIcon1;
    @BindView(R.id.anim_icon2)
    ImageView animIcon2;
    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;
    @BindView(R.id.mesh_view)
    MeshView meshView;

    private VideoCaptureFragment videoFragment;
    private CompositeDisposable compositeDisposable;
    /**
     * Tells the Bluetooth state receiver what to do next. It is 0 while startScan searches, 16
     * while startDfuScan searches, 17 when toggleTracking had to switch Bluetooth on first, and 1
     * after connectToDevice starts, which is also the start value.
     */
    private int pendingAction = 1;
    private BleClient bleClient;
    private String macAddress;
    /**
     * Set when Bluetooth is switched off while in state 1. A connect callback that arrives
     * afterwards returns right after hideLoading. toggleTracking clears it.
     */
    private boolean userDisconnected = false;
    private RecordSettingsFragment settingsFragment;
    /**
     * Set from settings broadcasts of type 3: 1 for the horizontal lock label, 2 for the vertical
     * lock label, and 0 for any other label.
     */
    public int lockMode = 0;
    /**
     * Taken from the backWard extra of any settings broadcast whose type is not 0, 1 or 3.
     */
    boolean backWard = false;
    private int blinkCount = 0;
    /**
     * Marks that the user is waiting on a tracking request. It is set by toggleTracking and by the
     * T1 disconnect broadcast, and cleared through resetTrackingFlags. While it is set, a failed
     * connect with action 1 or 17 and an 01 status reply raise a tip dialog, and a successful
     * connect also starts startTrackingStartWatch.
     */
    private boolean statusQueryPending = false;
    private boolean commandPending = false;
    /**
     * Becomes true only on a status reply with payload 03. Payloads 02 and 01 clear it, and so
     * does a disconnect reported to connectListener.
     */
    public boolean trackingActive = false;
    /**
     * 0 means disconnected, 2 means a connectToDevice call is waiting, and 1 means connected. The
     * value 1 comes from a successful connect, a status of 16, or a device that is already
     * connected at start. toggleTracking sends the start command directly only at 1.
     */
    private int connectionState = 0;
    private List<SearchResult> scanResults;
    private List<SearchResult> dfuScanResults;
    private TaroTipDialog tipDialog;
    /**
     * Failure count passed to TaroTipDialog. It is reset by toggleTracking, a successful connect
     * and a 03 reply. It is raised by failed connects while a request is pending, by empty scans,
     * and by counted 01 replies, which wrap it to 0 once it passes 3.
     */
    private int errorCount;
    /**
     * Dialog type for TaroTipDialog: 1 after a connect failure, 2 after an 01 status reply. The
     * mac broadcast in deviceReceiver connects only while this is 1.
     */
    private int tipType = 1;
    private float zoomLevel = 1.0f;
    /**
     * Holds the first 10 hex chars of the last command sent through sendCommand with keepHeader
     * set.
     */
    private String lastCommandHeader = "";
    /**
     * Every notification value as hex, appended by the subscribeNotify callback. The watch
     * predicates poll it and remove the reply they match. toggleTracking clears it so that a reply
     * to an earlier request cannot end a new watch.
     */
    private List<String> receivedCommands = new ArrayList<>();
    /**
     * A fresh 32-char id for each recording, made by startRecording. It is passed to
     * stopRecordingAndPreview and stored on every MotionState of that recording.
     */
    private String recordId = "";
    private String deviceName;
    /**
     * Orientation readings stored as pitch, roll, azimuth. onSportData records only the first two
     * as the angle sample.
     */
    private float[] sensorValues = new float[3];

    /**
     * calcOffsets reads the first and last entries, so with two slots it compares each sample with
     * the one before it.
     */
    private BoundedQueue<Complex> speedSamples = new BoundedQueue<>(2);  // 保存最近两行云台转动数据
    private BoundedQueue<Complex> angleSamples = new BoundedQueue<>(2);

    /**
     * Set by UpgradeDoneEvent. The next successful normal connect then calls enterDfuMode instead
     * of querying status and version, and clears the flag.
     */
    private boolean reconnectAfterUpgrade = false;
    private SensorManager sensorManager;

    /**
     * Applies choices broadcast under com.zenvevik.record.settings. The int extra type picks the
     * setting and the string extra result carries the chosen label. It is registered once in
     * initRecordPage and unregistered in onDestroy.
     */
    private BroadcastReceiver settingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.zenvevik.record.settings")) {
                int type = intent.getIntExtra("type", 0);
                String result = intent.getStringExtra("result");
                if (type == 0) {
                    // Resolution labels map to a video width: "1080 P" gives 1920, "720 P" gives
                    // 1280, and any other label gives 854.
                    if (result.equals("1080 P")) {
                        videoFragment.updateVideoSizeForWidth(1920);
                    } else if (result.equals("720 P")) {
                        videoFragment.updateVideoSizeForWidth(1280);
                    } else {
                        videoFragment.updateVideoSizeForWidth(854);
                    }
                } else if (type == 1) {
                    // Each label turns on one overlay set. None clears all three, open draws the
                    // mesh, diagonal draws the mesh plus diagonals, and any other label draws only
                    // the centre point. invalidate then redraws the view with the new flags.
                    if (result.equals(getString(R.string.mesh_none))) {
                        meshView.setMesh(false);
                        meshView.setDiagonal(false);
                        meshView.setCenterPoint(false);
                        meshView.invalidate();
                    } else if (result.equals(getString(R.string.mesh_open))) {
                        meshView.setMesh(true);
                        meshView.setDiagonal(false);
                        meshView.setCenterPoint(false);
                        meshView.invalidate();
                    } else if (result.equals(getString(R.string.mesh_diagonal))) {
                        meshView.setMesh(true);
                        meshView.setDiagonal(true);
                        meshView.setCenterPoint(false);
                        meshView.invalidate();
                    } else {
                        meshView.setMesh(false);
                        meshView.setDiagonal(false);
                        meshView.setCenterPoint(true);
                        meshView.invalidate();
                    }
                } else if (type == 3) {
                    if (result.equals(getString(R.string.device_mode_hlock))) {
                        lockMode = 1;
                    } else if (result.equals(getString(R.string.device_mode_vlock))) {
                        lockMode = 2;
                    } else {
                        lockMode = 0;
                    }
                } else {
                    backWard = intent.getBooleanExtra("backWard", false);
                }
            }
        }
    };

    private boolean receiverRegistered = false;
    /**
     * Handles module broadcasts and Bluetooth adapter changes. onResume registers it with a wider
     * filter than it acts on, so actions not matched below are ignored. onStop unregisters it.
     */
    private BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.zenvevik.ai.bluetooth.mac")) {
                // A device picked elsewhere is connected with action 17 and its name saved for the
                // connect callback. The broadcast is ignored while tipType is 2, which an 01
                // status reply sets.
                if (tipType == 1) {
                    String mac = intent.getStringExtra("mac");
                    deviceName = intent.getStringExtra("name");
                    connectToDevice(mac, 17, false);
                }
            } else if (action.equals("com.zenvevik.ai.bluetooth.search.no_m1")) {
                startScan();
            } else if (action.equals("com.zenvevik.ai.bluetooth.m1.disconnect.t1")) {
                // With a live connection it queries status and marks the query pending, so a
                // failure reply raises the tip dialog. Without a connection only a toast shows.
                if (connectionState == 1) {
                    statusQueryPending = true;
                    sendCommand(macAddress, DeviceCommand.Tel_M1_状态查询.getFullCommand(), true);
                } else {
                    Toast2.show(getResources().getString(R.string.no_m1_connection));
                }
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // STATE_OFF is the default, so a broadcast missing the extra is treated as
                // Bluetooth turning off.
                int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (bluetoothState == BluetoothAdapter.STATE_ON) {
                    // Turning on retries toggleTracking only if toggleTracking itself asked
                    // Bluetooth to open, which it marks by setting pendingAction to 17.
                    if (pendingAction == 17) {
                        toggleTracking();
                    }
                    Toast2.show(getString(R.string.bluetooth_auto_open));
                } else if (bluetoothState == BluetoothAdapter.STATE_OFF) {
                    Toast2.show(getResources().getString(R.string.bluetooth_disable));
                    // An off event during either search stops that search. In state 1 it first
                    // marks the disconnect as user-driven, so a pending connect callback is
                    // ignored, then disconnects and hides the loading view.
                    if (pendingAction == 0 || pendingAction == 16) {
                        cancelConnect();
                    } else if (pendingAction == 1) {
                        userDisconnected = true;
                        disconnectDevice();
                        hideLoading();
                    }
                }
            }
        }
    };

    /**
     * what 1 rechecks free space every 10 seconds until the reported size ends in KB or MB. what 2
     * toggles the flash every 200 ms while blinkCount is below 4. Starting at 0 gives on, off, on,
     * off. With the flash preference at 1 it starts at 1, giving off, on, off. blinkCount then
     * resets to 0.
     */
    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String availableSpace = FileUtil.getAvailableSpace(context);
                if (!availableSpace.toUpperCase().endsWith("KB") && !availableSpace.endsWith("MB")) {
                    timerHandler.sendEmptyMessageDelayed(1, 10 * 1000);
                }
            } else if (msg.what == 2) {
                if (videoFragment != null) {
                    if (blinkCount == 0 && PrefsStore.getFlash() == 1) {
                        blinkCount = 1;
                    }
                    if (blinkCount % 2 == 0) {
                        videoFragment.enableFlash();
                    } else {
                        videoFragment.disableFlash();
                    }
                    blinkCount++;
                    if (blinkCount < 4) {
                        timerHandler.sendEmptyMessageDelayed(2, 200);
                    } else {
                        blinkCount = 0;
                    }
                }
            }
        }
    };
    private Disposable firmwareVersionTimeout = null;

    /**
     * Any message disposes the firmware version watch. The watch's success consumer sends one as
     * soon as the version reply is seen.
     */
    private Handler firmwareVersionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopFirmwareVersionWatch();
        }
    };
    private Disposable statusTimeout = null;
    /**
     * Disposes the status query watch when that watch's success consumer sends a message. The null
     * and isDisposed checks make a second message do nothing.
     */
    private Handler statusTimeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (statusTimeout != null && !statusTimeout.isDisposed()) {
                statusTimeout.dispose();
            }
        }
    };
    private Disposable trackingStartTimeout = null;
    /**
     * Disposes the tracking start watch in the same way once its success consumer reports a reply.
     */
    private Handler trackingStartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (trackingStartTimeout != null && !trackingStartTimeout.isDisposed()) {
                trackingStartTimeout.dispose();
            }
        }
    };
    private Disposable reconnectTimeout = null;
    /**
     * Set by startReconnectTimer and cleared only when a 03 status reply arrives after the
     * reconnect. A successful connect disposes reconnectTimeout and nulls it, but leaves this flag
     * set so the notify callback can restart sport data.
     */
    private boolean reconnecting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested right after super.onCreate, before the activity shows any
        // content.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void injectDependencies() {
        // Builds RecordComponent on top of the app-wide component from BaseApp and injects this
        // activity's members.
        RecordComponent.builder().appComponent(BaseApp.getInstance().getAppComponent()).module(new RecordModule()).build().injectMembers(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        PrefsStore.setSrcActivity("/record/RecordActivity");
        PrefsStore.setGuideRecord(true);
        // Camera, audio, both storage permissions and coarse location must all be granted.
        // Granting runs initRecordPage, so no fragments, Bluetooth setup or sensor listener exist
        // before that, and a denial shows a toast and closes the screen.
        String permissionString[] = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION};
        PermissionRequest.with(this).runtime().permission(permissionString).onGranted(new PermissionAction<List<String>>() {
            @Override
            public void onAction(List<String> permissionString) {
                initRecordPage();
            }
        }).onDenied(new PermissionAction<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                Toast2.show(getResources().getText(R.string.permission_camera_deniedf));
                finish();
            }
        }).start();
        // Firmware package information is requested only when a network is available.
        if (SystemUtils.isNetworkAvailable(this)) {
            presenter.loadModules();
        }
    }

    /**
     * Subscribes to the four upgrade events on the RxBus, delivers them on the main thread, and
     * adds their Disposables to compositeDisposable. onResume creates a new compositeDisposable
     * before calling this, and onStop disposes it. StartUpgradeEvent puts the connected module
     * into DFU. RetryUpgradeEvent repeats the DFU scan for the event's address. UpgradeDoneEvent
     * rescans so the next connect enters DFU. UpgradeCompletedEvent reconnects in dfuMode.
     */
    private void subscribeEvents() {
        Disposable startUpgrade = RxBus.Companion.getInstance().toObservable(StartUpgradeEvent.class)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<StartUpgradeEvent>() {
                    @Override
                    public void accept(StartUpgradeEvent event) throws Exception {
                        enterDfuMode(macAddress);
                    }
                });
        Disposable upgradeDone = RxBus.Companion.getInstance().toObservable(UpgradeDoneEvent.class)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpgradeDoneEvent>() {
                    @Override
                    public void accept(UpgradeDoneEvent event) throws Exception {
                        reconnectAfterUpgrade = true;
                        startScan();
                    }
                });
        Disposable retryStart = RxBus.Companion.getInstance().toObservable(RetryUpgradeEvent.class)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RetryUpgradeEvent>() {
                    @Override
                    public void accept(RetryUpgradeEvent event) throws Exception {
                        String mac = event.getMac();
                        // An empty mac in the event only logs. Otherwise the DFU scan targets the
                        // address from incrementAddress, the same one enterDfuMode derives.
                        if (!TextUtils.isEmpty(mac)) {
                            String address = FirmUpgradeUtil.incrementAddress(mac);
                            startDfuScan(address);
                        } else {
                            Log.e("RecordActivity", "升级失败");
                        }
                    }
                });
        Disposable dfuComplete = RxBus.Companion.getInstance().toObservable(UpgradeCompletedEvent.class)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpgradeCompletedEvent>() {
                    @Override
                    public void accept(UpgradeCompletedEvent event) throws Exception {
                        // The DFU listener is removed before reconnecting with dfuMode true. The
                        // connect callback then shows the upgraded state instead of querying the
                        // version.
                        FirmUpgradeUtil.unregisterDfuListener(RecordActivity.this);
                        connectToDevice(macAddress, 0, true);
                    }
                });
        compositeDisposable.add(upgradeDone);
        compositeDisposable.add(dfuComplete);
        compositeDisposable.add(retryStart);
        compositeDisposable.add(startUpgrade);
    }

    private String generateUuid() {
        // UUID.toString gives 36 chars with four hyphens, so removing them leaves 32 hex chars.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Builds the capture and settings fragments and gives the settings fragment the capture one.
     * It also registers the settings receiver, picks up the saved device and starts the
     * orientation listener. The field macAddress first takes the intent's mac. The local of the
     * same name holds the saved mac, which replaces the field only when the client reports it
     * connected or when connectToDevice runs.
     */
    private void initRecordPage() {
        macAddress = getIntent().getStringExtra("mac");
        guideMode = getIntent().getBooleanExtra("guide", false);
        bleClient = BleClientProvider.getInstance(context);
        videoFragment = new VideoCaptureFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.camera_container, videoFragment).commit();
        settingsFragment = new RecordSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("guide", guideMode);
        settingsFragment.setArguments(bundle);
        settingsFragment.setCaptureFragment(videoFragment);
        getSupportFragmentManager().beginTransaction().add(R.id.settingLayout, settingsFragment).commit();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenvevik.record.settings");
        registerReceiver(settingsReceiver, filter);

        String macAddress = PrefsStore.getM1Mac();
        deviceName = PrefsStore.getM1Name();
        // With Bluetooth off it only asks to open it. pendingAction keeps its start value of 1, so
        // the later STATE_ON event does not start a connection by itself.
        if (!BluetoothUtils.isBluetoothEnabled()) {
            bleClient.openBluetooth();
        } else if (!TextUtils.isEmpty(macAddress)) {
            registerBleListener(macAddress);
            int deviceStatus = bleClient.getConnectionState(macAddress);
            // A client state of 2 is treated as already connected, so there is no connect call.
            // The method registers the listener, subscribes to notifications, and sends a status
            // query and a version query, and only the status query keeps its header.
            // startFirmwareVersionWatch then waits for the version reply.
            if (deviceStatus == 2) {
                this.macAddress = macAddress;
                connectionState = 1;
                subscribeNotify(macAddress);
                sendCommand(macAddress, DeviceCommand.Tel_M1_状态查询.getFullCommand(), true);
                sendCommand(macAddress, DeviceCommand.Tel_M1_查询_版本.getFullCommand(), false);
                startFirmwareVersionWatch();
            } else {
                connectToDevice(macAddress, 0, false);
            }
        }

        // Orientation readings feed sensorValues at the normal sensor rate. onDestroy removes the
        // listener.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Polls receivedCommands once a second for a reply that starts with the M1_Tel_查询_版本 header,
     * then removes that reply and takes the first match only. A match sends a message to
     * firmwareVersionHandler, which disposes the watch. If no match arrives within five seconds,
     * timeout raises TimeoutException and the error consumer runs the upgrade check.
     */
    private void startFirmwareVersionWatch() {
        firmwareVersionTimeout = Observable.interval(1, TimeUnit.SECONDS).filter(new Predicate<Long>() {
            @Override
            public boolean test(Long aLong) {
                boolean responseReceived = false;
                for (String command : receivedCommands) {
                    command = command.toUpperCase();
                    if (command.startsWith(DeviceCommand.M1_Tel_查询_版本.getHeader())) {
                        responseReceived = true;
                        receivedCommands.remove(command);
                        break;
                    }
                }
                return responseReceived;
            }
        }).timeout(5, TimeUnit.SECONDS).firstElement().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                firmwareVersionHandler.sendEmptyMessage(0);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoading();
                // Only a TimeoutException leads to the upgrade check; any other error just hides
                // the loading view. The check returns early when no package of type "01" has been
                // downloaded.
                if (throwable instanceof TimeoutException) {
                    Log.e("RecordActivity", "获取固件版本超时");
                    UpgradeRecord moduleVersion = UpgradeDownloader.findLatestByType("01");
                    if (moduleVersion == null) {
                        return;
                    }
                    // Both strings carry the same mac prefix, so the test comes down to a
                    // case-insensitive match of the stored version against the package version.
                    // For example, stored "5" against package "5" shows nothing, while stored "4"
                    // closes any open tip dialog and shows the upgrade dialog.
                    String storedVersion = PrefsStore.getPreference(macAddress);
                    String localVersion = macAddress + "_" + storedVersion;
                    String onlineVersion = macAddress + "_" + moduleVersion.getVersion();
                    if (localVersion.equalsIgnoreCase(onlineVersion)) {
                        Log.e("RecordActivity", "不需要进行固件升级提醒");
                    } else {
                        if (tipDialog != null && tipDialog.isShowing()) {
                            tipDialog.dismiss();
                        }
                        FirmUpgradeUtil.showUpgradeDialog(RecordActivity.this, macAddress, moduleVersion);
                    }
                }
            }
        });
    }

    public void stopFirmwareVersionWatch() {
        if (firmwareVersionTimeout != null && !firmwareVersionTimeout.isDisposed()) {
            Log.e("RecordActivity", "取消对固件版本监听");
            firmwareVersionTimeout.dispose();
        }
    }

    /**
     * Calls connectToDevice with action 0 every 10 seconds, the first call after 10 seconds, until
     * a successful connect disposes reconnectTimeout. The reconnecting flag makes the connect and
     * notify callbacks resume tracking and sport data instead of running a fresh status query.
     */
    private void startReconnectTimer() {
        reconnecting = true;
        reconnectTimeout = Observable.interval(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Log.e("RecordActivity", "录制中蓝牙断开，重连操作");
                        connectToDevice(macAddress, 0, false);
                    }
                });
    }

    /**
     * Registered per mac through registerBleListener and removed in onDestroy. Status 16 marks the
     * device connected, and status 32 marks it disconnected and stops tracking in the UI.
     */
    private final BleConnectListener connectListener = new BleConnectListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // 16: connected, 32: disconnected
            if (status == 16) {
                connectionState = 1;
            } else if (status == 32) {
                // This check runs before trackingActive is cleared below. In the other order, the
                // reconnect timer would never start.
                if (videoFragment.isRecording && trackingActive) {
                    Log.e("RecordActivity", "录制中，蓝牙断开重连");
                    if (!TextUtils.isEmpty(macAddress)) {
                        startReconnectTimer();
                    }
                }
                connectionState = 0;
                trackingActive = false;
                settingsFragment.updateTrackingIcon(trackingActive);
            }
        }
    };

    /**
     * For TYPE_ORIENTATION, values 0, 1 and 2 are azimuth, pitch and roll. They are stored
     * reordered so that sensorValues[0] is pitch and sensorValues[1] is roll.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                float azimuth = event.values[0];
                float pitch = event.values[1];
                float roll = event.values[2];
                sensorValues[0] = pitch;
                sensorValues[1] = roll;
                sensorValues[2] = azimuth;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * An empty mac is skipped, so no listener is registered before a device is known.
     */
    private void registerBleListener(String deviceMac) {
        if (!TextUtils.isEmpty(deviceMac)) {
            bleClient.registerConnectStatusListener(deviceMac, connectListener);
        }
    }

    private void unregisterBleListener(String deviceMac) {
        if (!TextUtils.isEmpty(deviceMac)) {
            bleClient.unregisterConnectStatusListener(deviceMac, connectListener);
        }
    }

    private boolean guideMode;
    private boolean dfuDetected = false;

    public void setPreviewEnabled(boolean enabled) {
        videoFragment.updateControlsVisibility(enabled);
    }

    /**
     * Single entry point for the tracking button. With Bluetooth off it sets pendingAction to 17
     * and asks Bluetooth to open, and the receiver calls this method again on STATE_ON. Otherwise
     * it resets the error count, marks a request pending and clears old replies. It then stops
     * tracking, starts it on a live connection, connects to the saved device with action 16, or
     * scans when no device is saved.
     */
    public void toggleTracking() {
        if (!BluetoothUtils.isBluetoothEnabled()) {
            pendingAction = 17;
            bleClient.openBluetooth();
            return;
        }
        errorCount = 0;
        statusQueryPending = true;
        userDisconnected = false;
        receivedCommands.clear();
        if (trackingActive) {
            stopTracking(macAddress);
            startStatusQueryWatch();
        } else {
            if (connectionState == 1) {
                startTracking(macAddress);
                startTrackingStartWatch();
            } else {
                String mac = PrefsStore.getM1Mac();
                if (!TextUtils.isEmpty(mac)) {
                    connectToDevice(mac, 16, false);
                } else {
                    startScan();
                }
            }
        }
    }

    /**
     * Follows a stop command. It accepts a reply that starts with the 02 or 01 variant of
     * M1_Tel_状态查询 within three seconds. A match disposes the watch through statusTimeoutHandler,
     * and silence shows command_no_respond. subscribeNotify applies the state change, not this
     * method.
     */
    private void startStatusQueryWatch() {
        statusTimeout = Observable.interval(1, TimeUnit.SECONDS).filter(new Predicate<Long>() {
            @Override
            public boolean test(Long aLong) {
                boolean responseReceived = false;
                for (String command : receivedCommands) {
                    command = command.toUpperCase();
                    if (command.startsWith(DeviceCommand.M1_Tel_状态查询_02.getHeaderAndPayload()) || command.startsWith(DeviceCommand.M1_Tel_状态查询_01.getHeaderAndPayload())) {
                        responseReceived = true;
                        receivedCommands.remove(command);
                        break;
                    }
                }
                return responseReceived;
            }
        }).timeout(3, TimeUnit.SECONDS).firstElement().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                statusTimeoutHandler.sendEmptyMessage(0);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Toast2.show(getString(R.string.command_no_respond));
            }
        });
    }

    /**
     * Follows a start command or a connect made while a request is pending. Any of the 03, 02 or
     * 01 variants ends the watch, so a failure reply also counts as an answer. Only three seconds
     * without a reply shows command_no_respond.
     */
    private void startTrackingStartWatch() {
        trackingStartTimeout = Observable.interval(1, TimeUnit.SECONDS).filter(new Predicate<Long>() {
            @Override
            public boolean test(Long aLong) {
                boolean responseReceived = false;
                for (String command : receivedCommands) {
                    command = command.toUpperCase();
                    if (command.startsWith(DeviceCommand.M1_Tel_状态查询_03.getHeaderAndPayload()) || command.startsWith(DeviceCommand.M1_Tel_状态查询_02.getHeaderAndPayload()) || command.startsWith(DeviceCommand.M1_Tel_状态查询_01.getHeaderAndPayload())) {
                        responseReceived = true;
                        receivedCommands.remove(command);
                        break;
                    }
                }
                return responseReceived;
            }
        }).timeout(3, TimeUnit.SECONDS).firstElement().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                trackingStartHandler.sendEmptyMessage(0);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Toast2.show(getString(R.string.command_no_respond));
            }
        });
    }

    /**
     * When tracking is off, the settings fragment's startTrackingAnimation is called; when it is
     * on, its tracking animation is stopped.
     */
    private void refreshTrackingUi() {
        settingsFragment.updateTrackingIcon(trackingActive);
        if (!trackingActive) {
            settingsFragment.startTrackingAnimation();
        } else {
            settingsFragment.stopTrackingAnimation();
        }
    }

    /**
     * action decides what follows a failure. 16, from toggleTracking with a saved mac, shows
     * loading and falls back to startScan. 17, a picked or single scanned device, shows loading,
     * and 1 or 17 raise the tip dialog when a request is pending. 0 is used at start-up, for
     * reconnects and after upgrades. dfuMode turns success into the upgraded message and failure
     * into the fail dialog.
     */
    private void connectToDevice(String address, int action, boolean dfuMode) {
        Log.e("RecordActivity", "开始连接：" + address);
        connectionState = 2;
        if (action == 16 || action == 17) {
            showLoading();
        }
        // pendingAction returns to 1, so a Bluetooth off event now disconnects instead of
        // cancelling a search.
        pendingAction = 1;
        macAddress = address;
        bleClient.connect(address, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                hideLoading();
                if (userDisconnected) {
                    return;
                }
                if (code == 0) {
                    errorCount = 0;
                    // Only a successful connect saves the mac and deviceName as the remembered
                    // device.
                    PrefsStore.setM1Mac(macAddress);
                    PrefsStore.setM1Name(deviceName);
                    connectionState = 1;
                    registerBleListener(address);
                    subscribeNotify(address);
                    // During a reconnect, tracking is restarted directly and the timer is stopped.
                    // The 03 reply that follows restarts sport data.
                    if (reconnecting) {
                        startTracking(macAddress);
                        reconnectTimeout.dispose();
                        reconnectTimeout = null;
                    } else {
                        if (reconnectAfterUpgrade) {
                            enterDfuMode(address);
                            reconnectAfterUpgrade = false;
                        } else {
                            // A normal connect queries status so that trackingActive matches the
                            // module. If the user asked for tracking, the start watch waits for
                            // that reply.
                            sendCommand(address, DeviceCommand.Tel_M1_状态查询.getFullCommand(), true);
                            if (statusQueryPending) {
                                startTrackingStartWatch();
                            }
                            // In dfuMode no version query is sent. The progress dialog shows the
                            // upgrade as done instead.
                            if (!dfuMode) {
                                sendCommand(address, DeviceCommand.Tel_M1_查询_版本.getFullCommand(), false);
                                startFirmwareVersionWatch();
                            } else {
                                hideLoading();
                                FirmUpgradeUtil.showUpgraded();
                            }
                        }
                    }
                } else if (code == -5) {
                    Toast2.show(getString(R.string.bluetooth_disable));
                } else {
                    if (!dfuMode) {
                        tipType = 1;
                        refreshTrackingUi();
                        // The dialog appears only when the user was waiting on a request, so a
                        // failed connect with action 0 raises no dialog.
                        if ((action == 1 || action == 17) && (commandPending || statusQueryPending)) {
                            errorCount++;
                            Logger.log("taro", "errorType = " + errorCount);
                            tipDialog = new TaroTipDialog(context, false, tipType, errorCount);
                            tipDialog.show();
                        }
                        if (action == 16) {
                            startScan();
                        }
                    } else {
                        FirmUpgradeUtil.dismissProgressDialog();
                        FirmUpgradeUtil.showFailDialog(RecordActivity.this, false);
                    }
                }
            }
        });
    }

    private void disconnectDevice() {
        if (!TextUtils.isEmpty(macAddress)) {
            bleClient.disconnect(macAddress);
        }
    }

    /**
     * Sends the hex command aa through sendHexCommand, which leaves lastCommandHeader unchanged.
     * It then scans for the module's DFU advertisement at the address from incrementAddress. An
     * empty mac does nothing.
     */
    private void enterDfuMode(String mac) {
        if (!TextUtils.isEmpty(mac)) {
            sendHexCommand(mac, "aa");
            String address = FirmUpgradeUtil.incrementAddress(mac);
            startDfuScan(address);
        }
    }

    /**
     * This wrapper and the four after it ignore an empty mac and send one fixed DeviceCommand,
     * keeping its header in lastCommandHeader.
     */
    private void startSportData(String mac) {
        if (!TextUtils.isEmpty(mac)) {
            sendCommand(mac, DeviceCommand.Tel_M1_运动数据_开.getFullCommand(), true);
        }
    }

    private void stopSportData(String mac) {
        if (!TextUtils.isEmpty(mac)) {
            sendCommand(mac, DeviceCommand.Tel_M1_运动数据_关.getFullCommand(), true);
        }
    }

    private void startTracking(String mac) {
        if (!TextUtils.isEmpty(mac)) {
            sendCommand(mac, DeviceCommand.Tel_M1_开启追踪.getFullCommand(), true);
        }
    }

    private void stopTracking(String mac) {
        if (!TextUtils.isEmpty(mac)) {
            sendCommand(mac, DeviceCommand.Tel_M1_停止追踪.getFullCommand(), true);
        }
    }

    private void queryMac(String mac) {
        if (!TextUtils.isEmpty(mac)) {
            sendCommand(mac, DeviceCommand.Tel_M1_查询Mac.getFullCommand(), true);
        }
    }

    private void unsubscribeNotify(String mac) {
        // The unsubscribe result is ignored. onStop calls this, and onResume subscribes again.
        bleClient.unnotifyCharacteristic(mac, TaroConstants.ffe0ServiceUuid, TaroConstants.ffe2CharacteristicUuid, new BleResponse() {
            @Override
            public void onResponse(int code) {
            }
        });
    }

    private void resetTrackingFlags() {
        // Called once a status reply settles a request, so later replies no longer raise the tip
        // dialog or count as errors.
        commandPending = false;
        statusQueryPending = false;
    }

    /**
     * Subscribes to the ffe2Characteristic of the ffe0 service. Each value is hex-encoded, logged
     * and added to receivedCommands before any check, so the watches see every reply. The status
     * check stands apart from the chain of motion, sport toggle, mac and version checks, so one
     * reply is tested against both.
     */
    private void subscribeNotify(String mac) {
        bleClient.notifyCharacteristic(mac, TaroConstants.ffe0ServiceUuid, TaroConstants.ffe2CharacteristicUuid, new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                String command = SystemUtils.bytesToHex(value);
                Log.e("RecordActivity", "收到的指令：" + command);
                receivedCommands.add(command);
                if (!TextUtils.isEmpty(command)) {
                    if (command.toUpperCase().startsWith(DeviceCommand.Tel_M1_状态查询.getHeader())) {
                        String payload = parsePayload(command);
                        // 03 means tracking is on. It clears errors and any tip dialog. After a
                        // reconnect it restarts sport data; otherwise it sends the mac query,
                        // whose M1_T1_查询Mac reply feeds uploadBinding.
                        if ("03".equals(payload)) {
                            errorCount = 0;
                            trackingActive = true;
                            refreshTrackingUi();
                            if (tipDialog != null) {
                                tipDialog.dismiss();
                            }
                            if (reconnecting) {
                                startSportData(macAddress);
                                reconnecting = false;
                            } else {
                                queryMac(macAddress);
                            }
                            resetTrackingFlags();
                            Toast2.show(getResources().getString(R.string.start_tracking));
                        } else if ("02".equals(payload)) {
                            Toast2.show(getResources().getString(R.string.stop_tracking));
                            Log.e("RecordActivity", "关闭追踪" + payload);
                            resetTrackingFlags();
                            trackingActive = false;
                            refreshTrackingUi();
                        } else if ("01".equals(payload)) {
                            tipType = 2;
                            if (commandPending || statusQueryPending) {
                                errorCount++;
                                if (errorCount > 3) {
                                    errorCount = 0;
                                }
                                tipDialog = new TaroTipDialog(context, false, tipType, errorCount);
                                tipDialog.show();
                                resetTrackingFlags();
                            } else {
                                if (tipDialog == null || !tipDialog.isShowing()) {
                                    Toast2.show(getResources().getString(R.string.stop_tracking));
                                }
                            }
                            Log.e("RecordActivity", "开启追踪失败：" + payload);
                            trackingActive = false;
                            refreshTrackingUi();
                        }
                    }
                    if (command.toUpperCase().startsWith(DeviceCommand.M1_Tel_运动数据.getHeader())) {
                        String payload = parsePayload(command);
                        // Needs at least 18 payload chars. Chars 0 to 8 are parsed but not kept,
                        // chars 8 to 12 and 12 to 16 give x and y, and chars 16 to 18 give the
                        // value stored as frontFace. The record flag is true when that value
                        // exceeds 7, so a pair parsing to 10 passes true and one parsing to 7
                        // passes false.
                        if (payload.length() >= 18) {
                            SystemUtils.hexToInt(payload.substring(0, 8));
                            double xAxis = SystemUtils.hexToInt(payload.substring(8, 12));
                            double yAxis = SystemUtils.hexToInt(payload.substring(12, 16));
                            double delta = SystemUtils.hexToInt(payload.substring(16, 18));
                            Log.e("运动数据", payload.substring(8, 12) + ":" + xAxis + "," + payload.substring(12, 16) + ":" + yAxis);
                            double sports[] = new double[]{xAxis, yAxis};
                            onSportData(sports, delta > 7, delta);
                        }
                    } else if (command.toUpperCase().startsWith(DeviceCommand.Tel_M1_运动数据_开.getHeader())) {
                        String payload = parsePayload(command);
                        if ("01".equals(payload)) {
                            Log.e("RecordActivity", "开始发送运动数据");
                        } else {
                            Log.e("RecordActivity", "结束发送运动数据");
                        }
                    } else if (command.toUpperCase().startsWith(DeviceCommand.M1_T1_查询Mac.getHeader())) {
                        String payload = parsePayload(command);
                        // Pairs of hex chars are joined with colons and the trailing colon is cut.
                        // For example, "A1B2C3D4E5F6" becomes "A1:B2:C3:D4:E5:F6". An odd-length
                        // or empty payload is skipped.
                        if (!TextUtils.isEmpty(payload) && payload.length() % 2 == 0) {
                            StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < payload.length(); i += 2) {
                                sb.append(payload.charAt(i));
                                sb.append(payload.charAt(i + 1));
                                sb.append(":");
                            }
                            String deviceMac = sb.toString();
                            deviceMac = deviceMac.substring(0, deviceMac.length() - 1);
                            // An all-zero mac is not uploaded.
                            if (!"00:00:00:00:00:00".equals(deviceMac)) {
                                uploadBinding(deviceMac);
                            }
                        }
                    } else if (command.toUpperCase().startsWith(DeviceCommand.Tel_M1_查询_版本.getHeader())) {
                        // nothing to do for the version reply
                    }
                }
            }

            @Override
            public void onResponse(int code) {
            }
        });
    }

    private String parsePayload(String text) {
        // Drops the first 10 and last 4 chars. For example, a 16-char reply yields the 2 chars at
        // positions 10 and 11, which is how status payloads such as "03" are read. Anything
        // shorter than 14 chars, or empty, gives "".
        if (TextUtils.isEmpty(text) || text.length() < 14) return "";
        return text.substring(10, text.length() - 4);
    }

    /**
     * Runs a 3000 ms BLE search, collects modules whose names start with TARO-M1, and acts when
     * the search stops. dfuDetected is reset before each search so that an earlier DFU hit does
     * not suppress the result handling.
     */
    public void startScan() {
        Log.e("RecordActivity", "开始搜索追踪模块");
        if (!isLoadingShowing()) {
            showLoading();
        }
        pendingAction = 0;
        SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(3000, 1).build();
        dfuDetected = false;
        bleClient.search(request, new BleSearchResponse() {
            @Override
            public void onSearchStarted() {
                scanResults = new ArrayList<>();
            }

            @Override
            public void onDeviceFound(SearchResult result) {
                Log.e("taro", "device = " + result.getName() + "," + result.getAddress());
                // Already-listed results and devices outside the TARO-M1 name prefix are skipped.
                if (!scanResults.contains(result) && result.getName().startsWith("TARO-M1")) {
                    // A module already advertising as TARO-M1-DFU gets the newest downloaded type
                    // "01" package right away, and the search stops. With no package downloaded it
                    // is ignored but not listed either.
                    if (result.getName().equalsIgnoreCase("TARO-M1-DFU")) {
                        dfuDetected = true;
                        Logger.log("taro", "device = " + result.getName() + "," + result.getAddress());
                        UpgradeRecord moduleVersion = UpgradeDownloader.findLatestByType("01");
                        if (moduleVersion == null) {
                            return;
                        }
                        FirmUpgradeUtil.registerDfuListener(RecordActivity.this);
                        FirmUpgradeUtil.startDfu(RecordActivity.this, result.getAddress(), moduleVersion.getPath());
                        bleClient.stopSearch();
                    } else {
                        scanResults.add(result);
                        Logger.log("taro", "device = " + result.getName() + "," + result.getAddress());
                    }
                }
            }

            @Override
            public void onSearchStopped() {
                hideLoading();
                // After a DFU start the found list is not used, so no dialog or connect follows.
                if (dfuDetected) {
                    return;
                }
                // No module raises the type 1 tip dialog with a higher error count. Exactly one
                // module is connected with action 17. Several modules open a type 3 dialog listing
                // them for the user to pick, which leads to the mac broadcast.
                if (scanResults.size() == 0) {
                    errorCount++;
                    Logger.log("taro", "errorType = " + errorCount);
                    tipDialog = new TaroTipDialog(context, false, 1, errorCount);
                    tipDialog.show();
                } else if (scanResults.size() == 1) {
                    String address = scanResults.get(0).getAddress();
                    deviceName = scanResults.get(0).getName();
                    connectToDevice(address, 17, false);
                } else if (scanResults.size() > 1) {
                    tipDialog = new TaroTipDialog(context, false, 3, errorCount);
                    tipDialog.setSearchResults(scanResults);
                    tipDialog.show();
                }
            }

            @Override
            public void onSearchCanceled() {
                hideLoading();
            }
        });
    }

    /**
     * Runs a 5000 ms BLE search for the DFU advertisement of one address. A match starts the
     * upgrade with the newest type "01" package and stops the search. If nothing matched by the
     * end, the no-DFU dialog is offered for the current macAddress.
     */
    public void startDfuScan(final String mac) {
        Log.e("RecordActivity", "开始搜索追踪模块DFU:" + mac);
        if (!isLoadingShowing()) {
            showLoading();
        }
        pendingAction = 16;
        SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(5000, 1).build();
        bleClient.search(request, new BleSearchResponse() {
            @Override
            public void onSearchStarted() {
                dfuScanResults = new ArrayList<>();
            }

            @Override
            public void onDeviceFound(SearchResult result) {
                // Both the name, TARO-M1-DFU, and the address must match, ignoring case.
                if (result.getName().equalsIgnoreCase("TARO-M1-DFU") && result.getAddress().equalsIgnoreCase(mac)) {
                    dfuScanResults.add(result);
                    Logger.log("taro", "device = " + result.getName() + "," + result.getAddress());
                    UpgradeRecord moduleVersion = UpgradeDownloader.findLatestByType("01");
                    if (moduleVersion == null) {
                        return;
                    }
                    FirmUpgradeUtil.registerDfuListener(RecordActivity.this);
                    FirmUpgradeUtil.startDfu(RecordActivity.this, mac, moduleVersion.getPath());
                    bleClient.stopSearch();
                }
            }

            @Override
            public void onSearchStopped() {
                hideLoading();
                // A match counts even when no package was found, so the no-DFU dialog shows only
                // when the device never appeared.
                if (dfuScanResults.size() == 0) {
                    UpgradeRecord moduleVersion = UpgradeDownloader.findLatestByType("01");
                    if (moduleVersion == null) {
                        return;
                    }
                    FirmUpgradeUtil.showNoDfuModuleDialog(RecordActivity.this, macAddress, moduleVersion);
                }
            }

            @Override
            public void onSearchCanceled() {
                hideLoading();
            }
        });
    }

    private void cancelConnect() {
        // Used when Bluetooth turns off mid-search. It hides the loading view and stops the
        // search, which also triggers onSearchCanceled or onSearchStopped of the active search.
        hideLoading();
        bleClient.stopSearch();
    }

    /**
     * With keepHeader, the command's first 10 hex chars are kept in lastCommandHeader. The
     * command must then be at least 10 chars long, or substring throws.
     */
    private void sendCommand(String address, String command, boolean keepHeader) {
        if (keepHeader) {
            lastCommandHeader = command.substring(0, 10);
        }
        byte[] data = SystemUtils.hexToBytes(command);
        sendCommand(address, data, new BleResponse() {
            @Override
            public void onResponse(int code) {

            }
        });
    }


    /**
     * Sends bytes through sendRawCommand and never touches lastCommandHeader.
     */
    private void sendHexCommand(String address, String command) {
        byte[] data = SystemUtils.hexToBytes(command);
        sendRawCommand(address, data, new BleResponse() {
            @Override
            public void onResponse(int code) {

            }
        });
    }

    private ArrayList<TouchListener> touchListeners = new ArrayList<>();

    public void addTouchListener(TouchListener listener) {
        touchListeners.add(listener);
    }

    public interface TouchListener {
        void onTouch(MotionEvent event);
    }

    /**
     * Every registered listener receives each touch event before normal dispatch. The dispatch
     * result does not depend on them, and listeners are never removed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (TouchListener listener : touchListeners) {
            listener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @OnClick({R.id.iv_video, R.id.iv_take_self, R.id.btn_close_cover, R.id.btn_close_screen, R.id.previewLayout})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_video) {
            toggleRecording();
        } else if (id == R.id.iv_take_self) {
            videoFragment.switchCamera();
        } else if (id == R.id.btn_close_cover) {
            // On the first recording the lock cover fades out over one second while a copy of the
            // icon flies to the close-screen button. Later clicks just hide the cover.
            if (PrefsStore.isFirstRecord()) {
                PrefsStore.clearFirstRecord();
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
                alphaAnimation.setDuration(1000);
                lockScreenLayout.setAnimation(alphaAnimation);
                alphaAnimation.start();

                final View fromImage = findViewById(R.id.anim_icon1);
                final View toImage = findViewById(R.id.anim_icon2);
                fromImage.setVisibility(View.INVISIBLE);
                toImage.setVisibility(View.VISIBLE);

                AnimatorSet animSet = new AnimatorSet();
                int[] location1 = new int[2];
                fromImage.getLocationInWindow(location1);
                int[] location2 = new int[2];
                btnCloseScreen.getLocationInWindow(location2);
                // toImage moves from anim_icon1's window position to 20 px right of and below
                // btnCloseScreen's position, and doubles in size over 1000 ms.
                animSet.playTogether(
                        ObjectAnimator.ofFloat(toImage, "TranslationX", location1[0], location2[0] + 20),
                        ObjectAnimator.ofFloat(toImage, "TranslationY", location1[1], location2[1] + 20),
                        ObjectAnimator.ofFloat(toImage, "scaleX", 2f),
                        ObjectAnimator.ofFloat(toImage, "scaleY", 2f)
                );
                animSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // At the end the fade is undone on a hidden layout, so the next time the
                        // cover is shown it appears at full opacity.
                        fromImage.setVisibility(View.VISIBLE);
                        lockScreenLayout.setAlpha(1f);
                        lockScreenLayout.setVisibility(View.GONE);
                        toImage.setVisibility(View.GONE);
                        btnCloseScreen.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animSet.setDuration(1000);
                animSet.setInterpolator(new AccelerateDecelerateInterpolator());
                animSet.start();
            } else {
                lockScreenLayout.setVisibility(View.GONE);
            }
        } else if (id == R.id.btn_close_screen) {
            lockScreenLayout.setVisibility(View.VISIBLE);
            // Showing the cover again is logged as the 点击省电 analytics event.
            Analytics.trackEvent(this, AnalyticsEvent.点击省电);
        } else if (id == R.id.previewLayout) {
            openPreview();
        }
    }

    private void openPreview() {
        // Opens the preview route for the first entry returned by queryVideos("0"), passing its
        // id, path and share uri. With no entries it does nothing.
        List<VideoRecord> records = VideoDatabaseHelper.getInstance().queryVideos("0");
        if (records != null && records.size() > 0) {
            VideoRecord latest = records.get(0);
            Bundle bundle = new Bundle();
            bundle.putString("videoId", latest.getId());
            bundle.putString("videoPath", latest.getPath());
            bundle.putString("shareUri", latest.getUri());
            Router.navigateWithBundle("/commonui/PreViewActivity", bundle);
        }
    }

    /**
     * Stopping restores the idle controls, shows loading and hands recordId to
     * stopRecordingAndPreview. Starting goes through startRecording. Sport data from the module is
     * switched on or off only while tracking is active.
     */
    private void toggleRecording() {
        if (videoFragment.isRecording) {
            showLoading();
            settingsFragment.setLeftLayoutVisible(true);
            btnCloseScreen.setVisibility(View.GONE);
            timerHandler.removeMessages(1);
            chronometer.stopTimer();
            chronometer.setVisibility(View.GONE);
            settingsFragment.setBackLayoutVisible(true);
            ivTakeSelf.setVisibility(View.VISIBLE);
            ivVideo.setImageResource(R.drawable.video);
            videoFragment.stopRecordingAndPreview(recordId);
            if (trackingActive) {
                stopSportData(macAddress);
            }
        } else {
            startRecording();
            if (trackingActive) {
                startSportData(macAddress);
            }
        }
    }

    /**
     * Needs mounted external storage. A free-space string ending in KB or MB is treated as too
     * little and shows the low_storage dialog. Otherwise a new recordId is made, both timers start
     * from the current elapsed time, and a free-space recheck is scheduled for 10 seconds later.
     */
    private void startRecording() {
        if (FileUtil.isExternalStorageMounted()) {
            String availableSpace = FileUtil.getAvailableSpace(context);
            if (!availableSpace.toUpperCase().endsWith("KB") && !availableSpace.endsWith("MB")) {
                recordId = generateUuid();
                iv_preview.setVisibility(View.GONE);
                ivTakeSelf.setVisibility(View.GONE);
                settingsFragment.setBackLayoutVisible(false);
                settingsFragment.setLeftLayoutVisible(false);
                btnCloseScreen.setVisibility(View.VISIBLE);
                chronometer.setVisibility(View.VISIBLE);
                chronometer.startTimer();
                chronometer.setBase(SystemClock.elapsedRealtime());
                // chronometer2 starts together with the visible timer, so motion timestamps line
                // up with the video.
                chronometer2.startTimer();
                chronometer2.setBase(SystemClock.elapsedRealtime());
                ivVideo.setImageResource(R.drawable.videoing);
                chronometer.setBase(SystemClock.elapsedRealtime());
                videoFragment.startRecording();
                timerHandler.sendEmptyMessageDelayed(1, 10 * 1000);
            } else {
                showTipDialog(2, getString(R.string.low_storage));
            }
        }
    }

    public void refreshPreviewThumb() {
        // Shows the thumbnail of the first entry returned by queryVideos("0"), loaded from its
        // file path, or hides the preview when the list is null or empty.
        List<VideoRecord> arrayList = VideoDatabaseHelper.getInstance().queryVideos("0");
        if (arrayList != null && arrayList.size() != 0) {
            iv_preview.setVisibility(View.VISIBLE);
            Glide.with(context).load(Uri.fromFile(new File(arrayList.get(0).getPath()))).into(iv_preview);
        } else {
            iv_preview.setImageResource(R.drawable.icon_record_preview_null);
            iv_preview.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Notify, the Bluetooth receiver and the event subscriptions are set up on every resume and
     * torn down in onStop; the earlier subscriptions are also disposed here, since a pause need
     * not reach onStop.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshPreviewThumb();
        if (bleClient != null && !TextUtils.isEmpty(this.macAddress)) {
            subscribeNotify(macAddress);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("com.zenvevik.connect.info");
        filter.addAction("com.zenvevik.ai.inquire.state");
        filter.addAction("com.zenvevik.ai.notify");
        filter.addAction("com.zenvevik.ai.bluetooth.mac");
        filter.addAction("com.zenvevik.ai.state.t1");
        filter.addAction("com.zenvevik.ai.bluetooth.search.no_m1");
        filter.addAction("com.zenvevik.ai.bluetooth.m1.disconnect.t1");
        registerReceiver(deviceReceiver, filter);
        receiverRegistered = true;
        if (compositeDisposable != null) compositeDisposable.dispose();
        compositeDisposable = new CompositeDisposable();
        subscribeEvents();
    }

    @Override
    public void onPause() {
        // A pause during recording saves the video through stopRecordingAndSave and resets the
        // controls to idle. Unlike toggleRecording, no loading view is shown and sport data is not
        // switched off.
        if (videoFragment != null && videoFragment.isRecording) {
            videoFragment.stopRecordingAndSave();
            settingsFragment.setLeftLayoutVisible(true);
            btnCloseScreen.setVisibility(View.GONE);
            timerHandler.removeMessages(1);
            chronometer.stopTimer();
            chronometer.setVisibility(View.GONE);
            settingsFragment.setBackLayoutVisible(true);
            ivTakeSelf.setVisibility(View.VISIBLE);
            ivVideo.setImageResource(R.drawable.video);
        }
        super.onPause();
    }

    private RecordDialog recordDialog;

    /**
     * Posts to the UI thread, so callers on other threads can use it. The dialog is created with
     * setOutCancel(false).
     */
    private void showTipDialog(final int type, final String tip) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recordDialog = (RecordDialog) RecordDialog.newInstance(type, tip).setOutCancel(false).show(getSupportFragmentManager());
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!TextUtils.isEmpty(this.macAddress)) {
            unsubscribeNotify(macAddress);
        }
        if (this.receiverRegistered) {
            unregisterReceiver(deviceReceiver);
        }
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable.clear();
        }
        stopFirmwareVersionWatch();
    }

    @Override
    public void finish() {
        // The device is disconnected before the activity closes, so the module does not stay
        // connected after the screen ends.
        if (bleClient != null) {
            if (!TextUtils.isEmpty(this.macAddress)) {
                bleClient.disconnect(macAddress);
            }
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        // Removes pending free-space and flash messages, the settings receiver, the connection
        // listener for the current mac, and the sensor listener.
        super.onDestroy();
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        // videoFragment is created in the same method that registers settingsReceiver, so a
        // non-null fragment means the receiver was registered.
        if (videoFragment != null) {
            unregisterReceiver(settingsReceiver);
        }
        if (bleClient != null) {
            unregisterBleListener(macAddress);
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed while recording, so the user has to stop the recording first.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && videoFragment.isRecording) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports a tracker and T1 pairing at most once. The key is "TRACKER-T1" with both macs in
     * upper case. It is skipped if the key already appears in the binded preference, if no
     * location is known, or if no uid exists. The BingInfo JSON is AES-encrypted into the json
     * param and sent signed. A reply with code "200" appends ",key" to the binded value that was
     * read before the request.
     */
    private void uploadBinding(String t1Mac) {
        Location lastKnownLocation = LocationProvider.getInstance(context).getLastLocation();
        String uid = SystemUtils.getOrCreateUuid();
        String trackerMac = PrefsStore.getM1Mac();
        trackerMac = trackerMac.toUpperCase();
        t1Mac = t1Mac.toUpperCase();
        StringBuffer sb = new StringBuffer();
        String binded = PrefsStore.getBinded();
        sb.append(trackerMac);
        sb.append("-");
        sb.append(t1Mac);
        if (!TextUtils.isEmpty(binded) && binded.contains(sb.toString())) {
            // 本次绑定已经操作过上报数据，不再进行上报
            return;
        }
        if (lastKnownLocation == null || TextUtils.isEmpty(uid)) {
            return;
        }
        BingInfo bingInfo = new BingInfo();
        bingInfo.setUuid(uid);
        bingInfo.setPhoneModel(android.os.Build.MODEL);
        bingInfo.setPhoneBrand(android.os.Build.BRAND);
        bingInfo.setVersion((int) AppInfo.getVersionNum());
        bingInfo.setChannelId("1");
        bingInfo.setVersionChar(AppInfo.getVersionName());
        bingInfo.setLatitude(lastKnownLocation.getLatitude());
        bingInfo.setLongitude(lastKnownLocation.getLongitude());
        bingInfo.setTrackMac(trackerMac);
        bingInfo.setYuntaiMac(t1Mac);
        TreeMap<String, String> params = new TreeMap<>();
        try {
            String json = AesEncryptor.encrypt(new Gson().toJson(bingInfo));
            params.put("json", json);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String url = "/api/bindinglog";
        PostRequest request = Api.post(url).params(ParamSigner.buildSignedParams(params));
        final String logMac = sb.toString();
        request.execute(new HttpCallback<String>() {
            @Override
            public void onError(ApiError exception) {
                Logger.log("taro", "ApiException");
            }

            @Override
            public void onSuccess(String result) {
                Log.e("RecordActivity", result);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = JSON.parseObject(result);
                    if ("200".equals(jsonObject.getString("code"))) {
                        PrefsStore.setBinded(binded + "," + logMac);
                    }
                }
            }
        });
    }

    /**
     * Works only while recording. Each call adds the module's x and y as a speed sample and the
     * phone's pitch and roll as an angle sample. Once both queues are full, every call saves one
     * MotionState holding the latest raw values, the offsets from calcOffsets and frontFace,
     * stamped with chronometer2's elapsed time and the current recordId.
     */
    private void onSportData(double[] sportData, boolean record, double frontFace) {
        if (videoFragment.isRecording) {
            Complex speedData = new Complex(sportData[0], sportData[1]);
            speedSamples.add(speedData);

            Complex degreeData = new Complex(sensorValues[0], sensorValues[1]);
            angleSamples.add(degreeData);
            if (speedSamples.isFull() && angleSamples.isFull()) {
                double degree[] = calcOffsets();
                MotionState motionState = new MotionState();
                motionState.setTimeMillis(chronometer2.getTimeElapsed());
                motionState.setVideoId(recordId);
                motionState.setXPoint(speedData.real);
                motionState.setYPoint(speedData.imaginary);
                motionState.setXAngle(degreeData.real);
                motionState.setYAngle(degreeData.imaginary);
                motionState.setXVelocity(degree[0]);
                motionState.setYVelocity(degree[1]);
                motionState.setImgValue(frontFace);
                DbManager.getDatabase().save(motionState);
            }
        }
    }

    /**
     * For each axis, the result is the change in speed plus the wrapped angle change in degrees,
     * converted to radians and scaled by the magnitude of the first speed sample, with the sum
     * divided by 30. For example, with xForce 3, xDeltaRotate 10 and angular 5: (3 + 10 × π × 5 /
     * 180) / 30 ≈ 0.129.
     */
    private double[] calcOffsets() {
        double result[] = new double[2];
        Complex firstSpeed = speedSamples.peekFirst();
        Complex secondSpeed = speedSamples.peekLast();
        Complex firstDegree = angleSamples.peekFirst();
        Complex secondDegree = angleSamples.peekLast();
        double xDeltaRotate = wrapAngle(secondDegree.real) - wrapAngle(firstDegree.real);
        double yDeltaRotate = wrapAngle(secondDegree.imaginary) - wrapAngle(firstDegree.imaginary);
        double angular = firstSpeed.abs();
        double xForce = secondSpeed.real - firstSpeed.real;
        double yForce = secondSpeed.imaginary - firstSpeed.imaginary;
        result[0] = (xForce + xDeltaRotate * Math.PI * angular / 180) / 30;
        result[1] = (yForce + yDeltaRotate * Math.PI * angular / 180) / 30;
        return result;
    }

    /**
     * Shifts an angle by 180 toward zero. For example, 30 becomes -150, -30 becomes 150, and 0
     * becomes 180.
     */
    private double wrapAngle(double x) {
        if (x > 0) {
            x = x - 180;
        } else {
            x = x + 180;
        }
        return x;
    }

    @Override
    public void showUpgradeModules(List<ModuleUpgradeInfo> modules) {
        // Each listed module whose MD5 has no local record is handed to downloadFirmware, which
        // checks the MD5 again before downloading.
        for (ModuleUpgradeInfo upgrade : modules) {
            boolean findLocal = UpgradeDownloader.findByMd5(upgrade.getMd5()) != null;
            if (!findLocal) {
                downloadFirmware(upgrade);
            }
        }
    }

    /**
     * An empty MD5 (the expected one) or an empty URL skips the
     * download. The file is named from type and version: "01" and 5 give "taro_firm_01_5.zip". A
     * record is saved only when the downloaded MD5 matches, so findByMd5 finds verified packages
     * only.
     */
    private void downloadFirmware(ModuleUpgradeInfo upgrade) {
        final String expectedMd5 = upgrade.getMd5();
        if (TextUtils.isEmpty(expectedMd5)) return;
        UpgradeRecord localRecord = UpgradeDownloader.findByMd5(expectedMd5);
        if (localRecord != null) {
            Log.e("RecordActivity", "升级包已经下载过了");
            return;
        }
        String url = upgrade.getUrl();
        if (TextUtils.isEmpty(url)) return;
        final File localFile = new File(FileUtil.getDirectory("taroUpgrade"), "taro_firm_" + upgrade.getHmId() + "_" + upgrade.getVersion() + ".zip");
        UpgradeDownloader.download(url, localFile.getAbsolutePath(), new UpgradeDownloader.DownloadListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onStart() {
                Log.e("RecordActivity", "正在下载固件升级包");
            }

            @Override
            public void onFinish() {
                Log.e("RecordActivity", localFile.getName() + "下载完成");
                // The MD5 is computed from the file on disk after the download finishes. A
                // mismatch only logs, so the next module list can retry the download.
                String downloadMd5 = FileUtil.computeMd5(localFile);
                if (expectedMd5.equals(downloadMd5)) {
                    UpgradeRecord upgradeRecord = new UpgradeRecord();
                    upgradeRecord.setMd5(upgrade.getMd5());
                    upgradeRecord.setPath(localFile.getAbsolutePath());
                    upgradeRecord.setUrl(upgrade.getUrl());
                    upgradeRecord.setVersion("" + upgrade.getVersion());
                    upgradeRecord.setType(upgrade.getHmId());
                    upgradeRecord.setDateTime("" + SystemClock.currentThreadTimeMillis());
                    DbManager.getDatabase().save(upgradeRecord);
                } else {
                    Log.e("RecordActivity", "md5校验失败");
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("RecordActivity", e.getMessage());
            }
        });
    }
}
