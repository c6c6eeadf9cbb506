/*
 * Runs a two-stage Bluetooth LE pairing dialog. It scans for a module whose advertised name starts
 * with "TaroM1" and connects to it, then switches deviceType to 2 and sends a fixed byte command
 * over that link to query the second device. Clicks arrive through onViewClicked, which routes to
 * startScan, showRetryPrompt or queryDeviceStatus; scan and connect callbacks end in
 * onModuleConnected or showErrorState. The flags connecting, connectionFinished, deviceType,
 * errorType and retryCount are read by the click handler, the uiHandler message loop and
 * connectReceiver, so each path resets the ones it owns before handing control on. Replies come
 * back as broadcasts that connectReceiver turns into the final connected or error screens.
 */
package com.zenvevik.record.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.zenvevik.baselib.adapter.BlueToothListAdapter;
import com.zenvevik.baselib.base.BaseFragment;
import com.zenvevik.baselib.widget.CustomVideoView;
import com.zenvevik.record.bean.BingInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.BleClient;
import unnamed.BleConnectResponse;
import unnamed.BleResponse;
import unnamed.BleSearchResponse;
import unnamed.BluetoothUtils;
import unnamed.BleClientProvider;
import unnamed.DisplayUtils;
import unnamed.PrefsStore;
import unnamed.PermissionDeniedDialog;
import unnamed.R;
import unnamed.PermissionAction;
import unnamed.PermissionRequest;
import unnamed.Logger;
import unnamed.Toast2;

/**
 * <pre>
 *  类名：ConnectionFragment
 *  描述：连接界面 功能：连接设备 查询设备状态
 * </pre>
 */
@Route(path = "/record/ConnectionFragment")
public class ConnectionFragment extends BaseFragment {

    //---------------------- 控件 ----------------------//

    //关闭按钮
    @BindView(R.id.closeLayout)
    FrameLayout closeLayout;
    //根布局
    @BindView(R.id.root)
    RelativeLayout rootLayout;
    //连接 布局
    @BindView(R.id.connectingLayout)
    RelativeLayout connectingLayout;
    //搜索 布局
    @BindView(R.id.searchLayout)
    LinearLayout searchLayout;
    //连接失败 布局
    @BindView(R.id.errorLayout)
    RelativeLayout errorLayout;
    //配件提示 布局
    @BindView(R.id.moduleTipLayout)
    RelativeLayout moduleTipLayout;
    //连接图片
    @BindView(R.id.ivConnecting)
    ImageView ivConnecting;
    //显示图片
    @BindView(R.id.iv_showPic)
    ImageView ivShowPic;
    //双选 布局
    @BindView(R.id.doubleSelectLayout)
    LinearLayout doubleSelectLayout;
    //连接重试 布局
    @BindView(R.id.connectRetryLayout)
    RelativeLayout connectRetryLayout;
    //连接设备 提示标题
    @BindView(R.id.tv_title)
    TextView tvTitle;

    //-----------搜索界面 控件----------//

    //可连接 数据列表
    @BindView(R.id.dataList)
    RecyclerView dataList;

    //-----------双选 控件----------//

    //否
    @BindView(R.id.tv_no)
    TextView tvNo;
    //是
    @BindView(R.id.tv_yes)
    TextView tvYes;
    //连接提示
    @BindView(R.id.tv_connect)
    TextView tvConnect;
    //提示图片
    @BindView(R.id.iv_rshowPic)
    ImageView iv_rshowPic;
    //配件提示
    @BindView(R.id.tv_moduleTip)
    TextView tvModuleTip;
    //提示内容
    @BindView(R.id.tv_tip)
    TextView tvTip;
    //视频控件
    @BindView(R.id.player)
    CustomVideoView player;

    //-----------失败 控件----------//

    //连接失败
    @BindView(R.id.tv_errortitle)
    TextView tvErrortitle;
    //重试
    @BindView(R.id.tv_retry)
    TextView tv_retry;

    //-----------连接重试控件----------//

    //提示
    @BindView(R.id.tv_rtip)
    TextView tv_rtip;
    //操作
    @BindView(R.id.tv_cretry)
    TextView tv_cretry;


    //---------------------- 成员变量 ----------------------//

    //蓝牙设备连接界面 当前连接设备 1.追踪模块 2.追踪云台
    private int deviceType = 1;
    //蓝牙 连接管理类
    private BleClient bleManager;
    //可连接 设备列表
    private List<SearchResult> searchResults;
    //连接中
    private boolean connecting;
    //连接完成 true：完成
    private boolean connectionFinished = false;
    //连接成功 true:连接成功
    private boolean connected;
    //超时时间
    private int timeoutCountdown = 10;
    //蓝牙列表适配器
    private BlueToothListAdapter deviceAdapter;
    //当前连接的设备
    private BluetoothDevice selectedDevice;
    //设备去重集合
    private Set<String> foundAddresses;
    //当前连接设备的mac
    private String connectedMac;
    //状态监听器
    private StateListener stateListener;
    //是否已显示重启提示
    private boolean retryTipShown;
    //连接失败提示的步骤
    private int errorType;
    //连接中省略号的步骤
    private int dotsStep = 1;
    //连接失败重试次数
    private int retryCount = 3;

    //设备状态监听器
    public interface StateListener {
        /**
         * Receives the current deviceType, a MAC address or null, and whether that stage just
         * connected or failed; it is fired from onModuleConnected, showErrorState, connectReceiver
         * and onGimbalConnected.
         */
        void onStateChanged(int device, String mac, boolean isConnected);
    }

    //---------------------- View 事件监听器 ----------------------//

    @OnClick({R.id.closeLayout, R.id.tv_retry, R.id.tv_yes, R.id.tv_no, R.id.root, R.id.tv_connect,
            R.id.tv_cretry, R.id.tv_email})
    public void onViewClicked(View view) {
        // Each branch either swaps which layout is visible or restarts the scan. tv_yes and
        // tv_retry also advance errorType, so the next showErrorState shows the next
        // troubleshooting step.
        int id = view.getId();
        if (id == R.id.closeLayout) {
            // Once the second stage reports connected, closing only hides the dialog. At stage 2
            // without a connection it also just hides, keeping the module link. At stage 1 it
            // drops the module connection and finishes the host activity.
            if (connected) {
                getChildFragmentManager().beginTransaction().hide(this).commit();
            } else {
                if (deviceType == 2) {
                    getChildFragmentManager().beginTransaction().hide(this).commit();
                } else {
                    bleManager.disconnect(connectedMac);
                    getChildFragmentManager().beginTransaction().hide(this).commit();
                    getActivity().finish();
                }
            }
        } else if (id == R.id.tv_retry) {
            // The root is shrunk back from the 1/1.5 screen size used by the error screen to the
            // normal 1/1.8 size.
            rootLayout.getLayoutParams().width = (int) (DisplayUtils.getScreenWidth() / 1.8);
            rootLayout.getLayoutParams().height = (int) (DisplayUtils.getScreenHeight() / 1.8);
            // errorType is raised before rescanning, so a further failure shows the next hint: 0
            // asks about the power light, 1 about the status light or a restart, and 2 or more
            // shows the final problem message.
            errorType++;
            startScan();
        } else if (id == R.id.tv_no) {
            // Answering "No" turns the yes/no question into an instruction with a retry button. It
            // also sets retryMode, so the next tv_connect click rescans instead of acting as a
            // connect toggle.
            showRetryPrompt();
        } else if (id == R.id.tv_yes) {
            connectingLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            errorType++;
            startScan();
        } else if (id == R.id.tv_connect) {
            // retryMode is set only by showRetryPrompt. The first tv_connect click after it clears
            // the flag, hides the error layout and restores the stage image before scanning again.
            if (retryMode) {
                retryMode = false;
                errorLayout.setVisibility(View.GONE);
                tvConnect.setVisibility(View.GONE);
                if (deviceType==1){
                    ivShowPic.setImageResource(R.drawable.temp_connect_m1);
                }else if (deviceType==2){
                    ivShowPic.setImageResource(R.drawable.temp_connect_t1);
                }
                startScan();
            } else if (deviceType == 1) {
                // At stage 1, tv_connect toggles. When idle, it scans once ACCESS_COARSE_LOCATION
                // is held, asking for it first if needed. While connecting, it stops the search
                // and resets the label.
                if (!connecting) {
                    String[] permission = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
                    if (PermissionRequest.hasPermissions(context, permission)) {
                        startScan();
                    } else {
                        PermissionRequest.with(context)
                                .runtime()
                                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                                .rationale(new PermissionDeniedDialog())
                                .onGranted(new PermissionAction<List<String>>() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        startScan();
                                    }
                                })
                                .onDenied(new PermissionAction<List<String>>() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        // The dialog appears only for a permanently denied
                                        // permission; an ordinary denial leaves the button showing
                                        // Connect with nothing else happening.
                                        if (PermissionRequest.hasAlwaysDeniedPermission(context, permissions)) {
                                            showPermissionDialog(context, permissions);
                                        }
                                    }
                                })
                                .start();
                    }
                } else {
                    bleManager.stopSearch();
                    connecting = false;
                    tvConnect.setText("Connect");
                }

            } else if (deviceType == 2) {
                // Stage 2 needs no scan. The query travels over the module connection already
                // stored in connectedMac, so only the dot animation is restarted.
                uiHandler.sendEmptyMessageDelayed(201, 1000);
                queryDeviceStatus();
            }
        } else if (id == R.id.root) {
        } else if(id == R.id.tv_cretry){
            // retryTipShown is never cleared. The first click swaps the image and text to the
            // restart instruction and relabels the button "Done"; every later click hides this
            // layout and rescans.
            if (!retryTipShown){
                retryTipShown = true;
                iv_rshowPic.setImageResource(R.drawable.temp_osm_restart);
                tv_rtip.setText("Please restart Track Stabilizer");
                tv_cretry.setText("Done");
            }else{
                connectRetryLayout.setVisibility(View.GONE);
                tvTitle.setText("Connect to the Tracking Module");
                connectingLayout.setVisibility(View.VISIBLE);
                startScan();
            }
        }else if(id == R.id.tv_email){
            sendFeedbackEmail();
        }
    }

    //---------------------- 蓝牙 连接过程 ----------------------//

    //开始连接
    private void startScan(){
        // Message 201 starts the dot animation, but it keeps ticking only while connecting is
        // true. That flag is set by onSearchStarted; if it is still false at the first tick, the
        // loop stops at once.
        tvConnect.setVisibility(View.VISIBLE);
        uiHandler.sendEmptyMessageDelayed(201, 1000);
        rootLayout.getLayoutParams().width = (int) (DisplayUtils.getScreenWidth() / 1.8);
        rootLayout.getLayoutParams().height = (int) (DisplayUtils.getScreenHeight() / 1.8);
        // At stage 2 the scan is replaced by the status query over the existing module connection.
        if (deviceType == 2) {
            queryDeviceStatus();
            return;
        }
        // Bluetooth is switched on only when no search is running, so a scan already in progress
        // is not disturbed.
        if (!bleManager.isSearching()) {
            bleManager.openBluetooth();
        }
        // Builds a single LE scan lasting 3000 ms; onSearchStopped then decides what to do with
        // everything collected in that window.
        SearchRequest searchRequest = new SearchRequest.Builder().searchBluetoothLeDevice(3000, 1).build();
        bleManager.search(searchRequest, new BleSearchResponse() {
            @Override
            public void onSearchStarted() {
                // Both collections are recreated at every scan start, so devices from an earlier
                // scan never carry over. retryCount is reset to 3 for the connect that may follow.
                searchResults = new ArrayList<>();
                foundAddresses = new HashSet<>();
                connecting = true;
                retryCount = 3;
            }

            @Override
            public void onDeviceFound(SearchResult searchResult) {
                BluetoothDevice device = searchResult.device;
                // Devices are deduplicated by MAC address and unnamed devices are skipped. With
                // deviceType 1 only names starting with "TaroM1" are kept; with the empty prefix,
                // startsWith would accept any named device.
                if (!foundAddresses.contains(device.getAddress())) {
                    if (device.getName() != null) {
                        String name = "";
                        //追踪模块
                        if (deviceType == 1) {
                            name = "TaroM1";
                        }
                        if (device.getName().startsWith(name)) {
                            foundAddresses.add(device.getAddress());
                            searchResults.add(searchResult);
                            Logger.log("ble", "name = " + device.getName() + "--" + device.getAddress());
                        }
                    }
                }
            }

            @Override
            public void onSearchStopped() {
                Logger.log("ble", "bluetoothList = " + searchResults.size());
                // A single match at stage 1 connects automatically. Several matches show the list
                // so the user picks one. No match goes to showErrorState.
                if (searchResults.size() > 0) {
                    if (searchResults.size() == 1) {
                        if (deviceType == 1) {
                            selectedDevice = searchResults.get(0).device;
                            bleManager.connect(searchResults.get(0).getAddress(), new BleConnectResponse() {
                                @Override
                                public void onResponse(int code, BleGattProfile data) {
                                    // A response code of 0 is treated as success; any other code
                                    // falls into connectWithRetry, which reads selectedDevice as
                                    // set just above.
                                    if (code == 0) {
                                        onModuleConnected();
                                    } else {
                                        connectWithRetry();
                                    }
                                }
                            });
                        }
                    } else {
                        errorLayout.setVisibility(View.GONE);
                        connectingLayout.setVisibility(View.GONE);
                        searchLayout.setVisibility(View.VISIBLE);
                        // The adapter gets a copy built by removeDuplicates, while item clicks
                        // index searchResults itself. Positions match as long as that copy drops
                        // nothing, which holds because onDeviceFound already keeps one entry per
                        // address.
                        deviceAdapter.setNewData(removeDuplicates(searchResults));  //设备去重
                    }
                } else {
                    showErrorState();
                }
            }

            @Override
            public void onSearchCanceled() {
                // A cancelled search only clears the flag; the dot animation then stops on its
                // next tick and resets dotsStep.
                connecting = false;
            }
        });
    }

    /**
     * Each failure lowers the shared retryCount and calls this method again. Starting from 3, the
     * first connect fails, then retries fail at 3→2, 2→1 and 1→0, and showErrorState runs: four
     * connect attempts in all. Callers must reset retryCount beforehand, as onSearchStarted and
     * the list click do.
     */
    private void connectWithRetry() {
        bleManager.connect(selectedDevice.getAddress(), new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                if (code == 0) {
                    onModuleConnected();
                } else {
                    retryCount--;
                    if (retryCount == 0) {
                        showErrorState();
                    } else {
                        connectWithRetry();
                    }
                }
            }
        });
    }


    /**
     * 显示失败状态
     */
    private void showErrorState() {
        // Hides the connecting view and shows the error layout enlarged to 1/1.5 of the screen;
        // the hint shown depends on deviceType and errorType.
        tvTitle.setVisibility(View.GONE);
        connectingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        tv_retry.setVisibility(View.GONE);
        connecting = false;
        tvConnect.setText("Connect");
        rootLayout.getLayoutParams().width = (int) ((DisplayUtils.getScreenWidth() / 1.5));
        rootLayout.getLayoutParams().height = (int) ((DisplayUtils.getScreenHeight() / 1.5));

        if (deviceType == 1) {
            // The listener hears about a stage-1 failure together with the selected MAC, or null
            // when no device was ever picked.
            if (stateListener != null) {
                stateListener.onStateChanged(deviceType, selectedDevice != null ? selectedDevice.getAddress() : null, false);
            }
            // errorType 0 asks a yes/no question about the power light and errorType 1 about the
            // status light. From 2 upward, the error layout is replaced by moduleTipLayout at the
            // normal size and no further question is asked.
            if (errorType == 0) {
                doubleSelectLayout.setVisibility(View.VISIBLE);
                ivShowPic.setImageResource(R.drawable.temp_track_light_turn_red);
                tvTip.setText("Is the module’s power light on?");
            } else if (errorType == 1) {
                doubleSelectLayout.setVisibility(View.VISIBLE);
                ivShowPic.setImageResource(R.drawable.temp_track_light_turn_s_red);
                tvTip.setText("Is the module’s status light turned red?");
            } else {
                rootLayout.getLayoutParams().width = (int) (DisplayUtils.getScreenWidth() / 1.8);
                rootLayout.getLayoutParams().height = (int) (DisplayUtils.getScreenHeight() / 1.8);
                doubleSelectLayout.setVisibility(View.GONE);
                moduleTipLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
                tvModuleTip.setText("It seems that tracking module got a problem.");
            }
        } else if (deviceType == 2) {
            // At stage 2, errorType 1 shows a restart instruction with tv_retry instead of the
            // yes/no pair; 2 or more shows the final gimbal problem message.
            if (stateListener != null) {
                stateListener.onStateChanged(deviceType, null, false);
            }
            tvTitle.setText("Connect to the Tracking Gimbal");
            if (errorType == 0) {
                ivShowPic.setImageResource(R.drawable.temp_osm_light_turn_blue);
                tvTip.setText("Is the gimbal’s power light on?");
                doubleSelectLayout.setVisibility(View.VISIBLE);
            } else if (errorType == 1) {
                doubleSelectLayout.setVisibility(View.GONE);
                tv_retry.setVisibility(View.VISIBLE);
                ivShowPic.setImageResource(R.drawable.temp_osm_restart);
                tvTip.setText("Please restart the tracking gimbal, then click retry.");
            }  else {
                rootLayout.getLayoutParams().width = (int) (DisplayUtils.getScreenWidth() / 1.8);
                rootLayout.getLayoutParams().height = (int) (DisplayUtils.getScreenHeight() / 1.8);
                doubleSelectLayout.setVisibility(View.GONE);
                moduleTipLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
                tvModuleTip.setText("It seems that the tracking gimbal got a problem.");
            }
        }
    }

    //点击了否后进入重试模式
    private boolean retryMode = false;

    /**
     * Switches the error screen from a question to an instruction with a retry button. For stage 1
     * with errorType of 2 or more, or stage 2 with errorType of 1 or more, only the buttons change
     * and the image and text stay as they were.
     */
    private void showRetryPrompt() {
        // If a search or connect is still marked as running, it is abandoned and the error layout
        // is shown in place of the connecting view.
        if (connecting) {
            connecting = false;
            errorLayout.setVisibility(View.VISIBLE);
            connectingLayout.setVisibility(View.GONE);
        }
        retryMode = true;
        Logger.log("ble", "errorType = " + errorType);
        doubleSelectLayout.setVisibility(View.GONE);
        tv_retry.setVisibility(View.VISIBLE);
        //追踪模块
        if (deviceType == 1) {
            if (errorType == 0) {
                ivShowPic.setImageResource(R.drawable.temp_track_light_press_three);
                tvTip.setText("Please turn on the tracking module, then click retry.");
            } else if (errorType == 1) {
                ivShowPic.setImageResource(R.drawable.temp_track_module_restart);
                tvTip.setText("Please restart the tracking module, then click retry.");
            }
        } else if (deviceType == 2) {//追踪云台
            tvTitle.setText("Connect to the Tracking Gimbal");
            if (errorType == 0) {
                ivShowPic.setImageResource(R.drawable.temp_osm_restart);
                tvTip.setText("Please turn on the tracking gimbal, then click retry.");
            }
        }

    }

    //---------------------- 系统函数 ----------------------//


    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_connection;
    }

    //200：查询状态超时计时 201：连接中文字动画
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        // Two self-reposting loops share this handler: 201 redraws the connect label once per
        // second, and 200 is a one-second countdown for the status query.
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 201:
                    // When nothing is connecting, the step resets and no new 201 is posted, ending
                    // the loop; callers post a fresh 201 to restart it.
                    if (!connecting) {
                        dotsStep = 1;
                        return;
                    }
                    if (dotsStep == 1) {
                        tvConnect.setText("Connecting.");
                    } else if (dotsStep == 2) {
                        tvConnect.setText("Connecting..");
                    } else if (dotsStep == 3) {
                        tvConnect.setText("Connecting...");
                    } else if (dotsStep == 4) {
                        tvConnect.setText("Connecting....");
                    } else if (dotsStep == 5) {
                        tvConnect.setText("Connecting.....");
                    } else if (dotsStep == 6) {
                        tvConnect.setText("Connecting......");
                    } else {
                        // After six dots the label is left unchanged for that tick and dotsStep
                        // ends at 2, so the following tick shows "Connecting.." rather than one
                        // dot.
                        dotsStep = 1;
                    }
                    dotsStep++;
                    uiHandler.sendEmptyMessageDelayed(201, 1000);
                    break;
                case 200:
                    // Starting at 10, each tick decrements and reposts while connectionFinished is
                    // false: 10→9 now, reaching 1→0 nine seconds later, and the tick at ten
                    // seconds hits 0. That tick restores 10, marks the attempt finished and shows
                    // the timeout toast. If connectionFinished turns true first, the chain stops
                    // without restoring the count.
                    if (timeoutCountdown == 0) {
                        timeoutCountdown = 10;
                        Logger.log("ble", "超时终止");
                        connectionFinished = true;
                        connecting = false;
                        tvConnect.setText("Connect");
                        Toast2.show("Connection Timeout");
                    } else {
                        if (!connectionFinished) {
                            uiHandler.sendEmptyMessageDelayed(200, 1000);
                            timeoutCountdown--;
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void initView(View view) {
        // The client comes from a provider's getInstance, so the connection opened here is reached
        // through the same object the rest of the class uses.
        bleManager = BleClientProvider.getInstance(context);
        ivConnecting.getLayoutParams().height = DisplayUtils.getScreenHeight() / 4;
        ivConnecting.getLayoutParams().width = DisplayUtils.getScreenWidth() / 4;

        rootLayout.getLayoutParams().width = (int) (DisplayUtils.getScreenWidth() / 1.8);
        rootLayout.getLayoutParams().height = (int) (DisplayUtils.getScreenHeight() / 1.8);

        // The picture is sized from the root's freshly set layout params. For a 1920×1080 screen
        // the root is 1066×600, giving ivShowPic a height of 400 and a width of 355.
        ivShowPic.getLayoutParams().height = (int) (rootLayout.getLayoutParams().height / 1.5);
        ivShowPic.getLayoutParams().width = rootLayout.getLayoutParams().width / 3;
        // Data is supplied later through setNewData in onSearchStopped; this constructor only
        // takes whatever searchResults holds at view creation.
        deviceAdapter = new BlueToothListAdapter(searchResults);
        dataList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        dataList.setAdapter(deviceAdapter);
        if (deviceType == 1) {
            ivConnecting.setImageResource(R.drawable.temp_connect_m1);
        } else if (deviceType == 2) {
            ivConnecting.setImageResource(R.drawable.temp_connect_t1);
        }
        deviceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The guard covers a click arriving before any scan has filled the list.
                if (searchResults == null || searchResults.size() == 0) {
                    return;
                }
                SearchResult searchResult = searchResults.get(position);
                // The device is resolved again from its address; if that yields null, the click is
                // ignored and the list stays visible.
                selectedDevice = BluetoothUtils.getRemoteDevice(searchResult.getAddress());
                if (selectedDevice == null) return;
                searchLayout.setVisibility(View.GONE);
                connectingLayout.setVisibility(View.VISIBLE);
                if (deviceType == 1) {
                    // A manual pick gets a fresh retry budget, giving the same four attempts as an
                    // automatic connect.
                    retryCount = 3;
                    bleManager.connect(selectedDevice.getAddress(), new BleConnectResponse() {
                        @Override
                        public void onResponse(int code, BleGattProfile data) {
                            if (code == 0) {
                                onModuleConnected();
                            } else {
                                connectWithRetry();
                            }
                        }
                    });
                }
            }
        });
        //注册连接广播
        IntentFilter intentFilter = new IntentFilter();
        // Both actions go to connectReceiver. The registration must stay paired with the
        // unregisterReceiver call in onDestroyView.
        intentFilter.addAction("com.zenvevik.ai.recevice");
        intentFilter.addAction("com.zenvevik.ai.connect.state");
        getActivity().registerReceiver(connectReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // resumeVideo records that playback was interrupted, so onResume can start the guide video
        // again.
        if (player.isPlaying()) {
            resumeVideo = true;
            player.pause();
        }
    }

    private BingInfo bingInfo = null;

    /**
     * 追踪模块连接成功
     */
    private void onModuleConnected() {
        //连接成功后发送连接状态广播
        Intent connectIntent = new Intent("com.zenvevik.ai.connect.state");
        // This fragment's own receiver also listens to this action, but it acts only on a false
        // success flag, so this broadcast mainly informs other receivers.
        connectIntent.putExtra("success", true);
        connectIntent.putExtra("mac",selectedDevice.getAddress());
        getActivity().sendBroadcast(connectIntent);
        if (stateListener != null) {
            stateListener.onStateChanged(deviceType, selectedDevice.getAddress(), true);
        }
        // connectedMac is the address every later stage-2 command and disconnect is sent to.
        connectedMac = selectedDevice.getAddress();

        //保存连接成功的设备mac和名称
        PrefsStore.setM1Mac(selectedDevice.getAddress());
        PrefsStore.setM1Name(selectedDevice.getName());

        tvTitle.setText("Connect to the Tracking Gimbal");
        tvConnect.setText("Connect");
        connecting = false;
        // Switching deviceType to 2 before the delayed query makes startScan, showErrorState and
        // the close button take their stage-2 paths. Clearing errorType makes gimbal failures
        // start from the first hint.
        deviceType = 2;
        errorType = 0;
        ivConnecting.setImageResource(R.drawable.temp_connect_m1_success);
        Toast2.show("Successfully Connected");
        // After a two-second pause showing the success image, the gimbal image appears, the dot
        // animation restarts and the query is sent.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivConnecting.setImageResource(R.drawable.temp_connect_t1);
                uiHandler.sendEmptyMessageDelayed(201, 1000);
                queryDeviceStatus();
            }
        }, 2000);
    }

    private void queryDeviceStatus() {
        // Sends this fixed eight-byte command to connectedMac. Only delivery is reported here;
        // replies are matched in connectReceiver.
        byte[] queryStatusCommand = new byte[]{
                (byte) 0xff,
                (byte) 0xee,
                (byte) 0x03,
                (byte) 0x01,
                (byte) 0x06,
                (byte) 0x02,
                (byte) 0x00,
                (byte) 0x00,
        };
        sendCommand(connectedMac, queryStatusCommand, new BleResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    // A delivered write clears connectionFinished and starts the 200 countdown,
                    // which a reply in connectReceiver stops by setting the flag.
                    connectionFinished = false;
                    uiHandler.sendEmptyMessage(200);
                    Logger.log("ble", "查询状态成功");
                } else {
                    // A failed write drops the module connection and resets the screen, yet keeps
                    // deviceType at 2 with errorType 0.
                    Toast2.show("Connection Fail");
                    deviceType = 2;
                    errorType = 0;
                    bleManager.disconnect(connectedMac);
                    ivShowPic.setImageResource(R.drawable.temp_connect_t1);
                    connectingLayout.setVisibility(View.GONE);
                    tvConnect.setText("Connect");
                    connecting = false;
                    Logger.log("ble", "查询状态失败");
                }
            }
        });
    }


    private boolean resumeVideo;

    @Override
    public void onResume() {
        super.onResume();
        // The bundled raw video is started again through playVideo whenever onPause had paused a
        // playing video.
        if (resumeVideo) {
            Uri videoUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.video_wear_led_band2);
            player.playVideo(videoUri);
        }
    }

    private void onGimbalConnected() {
        // Notifying the listener, showing the success image and playing the guide video after two
        // seconds happen only when the stored guide preference is set.
        if (PrefsStore.isShowGuide()) {
            if (stateListener != null) {
                stateListener.onStateChanged(deviceType, null, true);
            }
            tvConnect.setText("Connected");
            ivConnecting.setImageResource(R.drawable.temp_connect_t1_success);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    player.setVisibility(View.VISIBLE);
                    Uri videoUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.video_wear_led_band2);
                    player.playVideo(videoUri);
                }
            }, 2000);
        }
        // Whether or not the guide ran, the dialog is hidden two seconds later and a second fixed
        // eight-byte command goes to connectedMac; its result is only logged.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getChildFragmentManager().beginTransaction().hide(ConnectionFragment.this).commit();
                byte[] trackingSwitchCommand = new byte[]{
                        (byte) 0xFF,
                        (byte) 0xEE,
                        (byte) 0x03,
                        (byte) 0x02,
                        (byte) 0x02,
                        (byte) 0x01,
                        (byte) 0x00,
                        (byte) 0x00,
                };
                sendCommand(connectedMac, trackingSwitchCommand, new BleResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            Logger.log("ble", "追踪开关请求成功");
                        } else {
                            Logger.log("ble", "追踪开关请求失败");
                        }
                    }
                });
            }
        }, 2000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing every pending 200/201 message and delayed runnable stops them touching views
        // after teardown. Unregistering balances the registration in initView.
        uiHandler.removeCallbacksAndMessages(null);
        getActivity().unregisterReceiver(connectReceiver);
    }

    private BroadcastReceiver connectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only a false success flag is acted on: the screen resets and deviceType returns to
            // 1, so the next connect starts again with the module scan.
            if (action.equals("com.zenvevik.ai.connect.state")) {//蓝牙连接状态广播
                boolean isConnected = intent.getBooleanExtra("success", false);
                if (!isConnected) {
                    connecting = false;
                    connectingLayout.setVisibility(View.GONE);
                    tvConnect.setText("Connect");
                    ivShowPic.setImageResource(R.drawable.temp_connect_m1);
                    deviceType = 1;
                }
            } else if (action.equals("com.zenvevik.ai.recevice")) {//接收到设备数据广播
                String _value = intent.getStringExtra("value");
                // Any reply stops the dot animation and the timeout countdown, even an empty one
                // or one matching none of the cases below.
                connecting = false;
                connectionFinished = true;
                Logger.log("ble", "_value = " + _value);
                if (_value == null || _value.length() == 0) {
                    return;
                }
                // The last four characters are dropped before comparing. For example,
                // "FFEE03010602ABCD" becomes "FFEE03010602" and takes the connected branch.
                String receviceValue = _value.substring(0, _value.length() - 4);
                // The four accepted values differ only in their last two characters: 00 does
                // nothing, 01 shows the error screen, 02 marks connected and then runs
                // onGimbalConnected, and 03 goes to onGimbalConnected directly.
                if (receviceValue.equals("FFEE03010600")) {
                } else if (receviceValue.equals("FFEE03010601")) {
                    tvConnect.setText("Connect");
                    showErrorState();
                } else if (receviceValue.equals("FFEE03010602")) {
                    if (stateListener != null) {
                        stateListener.onStateChanged(deviceType, null, true);
                    }
                    tvConnect.setVisibility(View.INVISIBLE);
                    // With connected true, the close button only hides the dialog and no longer
                    // disconnects or finishes the activity.
                    connected = true;
                    ivConnecting.setImageResource(R.drawable.temp_connect_t1_success);
                    Toast2.show("Successfully Connected");
                    onGimbalConnected();
                } else if (receviceValue.equals("FFEE03010603")) {
                    onGimbalConnected();
                }
            }
        }
    };

    /**
     * Keeps the first occurrence of each element in its original order, judged by SearchResult
     * equals and hashCode through a HashSet. An empty list gives an empty list.
     */
    public List<SearchResult> removeDuplicates(List<SearchResult> list) {
        List<SearchResult> newList = new ArrayList<>();
        Set<SearchResult> set = new HashSet<>();
        for (SearchResult device : list) {
            if (set.add(device)) {
                newList.add(device);
            }
        }
        return newList;
    }

    //--------------------- 发送反馈邮件 ---------------------/

    private void sendFeedbackEmail() {
        // Opens a send chooser with one fixed recipient and an empty subject and body.
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("plain/text");
        String[] emailReciver = new String[]{"support@mail.example"};
        String emailTitle = "";
        String emailContent = "";
        email.putExtra(Intent.EXTRA_EMAIL, emailReciver);
        email.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
        email.putExtra(Intent.EXTRA_TEXT, emailContent);
        startActivity(Intent.createChooser(email, "选择邮箱工具"));
    }


}
