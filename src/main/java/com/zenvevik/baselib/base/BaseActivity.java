/*
 * Base activity for MVP screens. onCreate goes fullscreen, inflates the subclass layout, binds
 * views, creates a Handler on the calling thread and a Bluetooth client, injects from the
 * application's AppComponent, attaches the presenter, then calls initView and initData in that
 * order. It reports page start and end to analytics in onResume and onStop and manages a single
 * loading HUD. It also shows a permission tip dialog and sends BLE commands after a 10 ms delay
 * through the Handler, appending a two-byte checksum when asked. Hex helpers build the command
 * bytes.
 */
package com.zenvevik.baselib.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenvevik.baselib.BaseApp;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import unnamed.Analytics;
import unnamed.R;
import unnamed.BleClient;
import unnamed.BleClientProvider;
import unnamed.TaroConstants;
import unnamed.BleResponse;
import unnamed.ChecksumUtils;
import unnamed.DaggerActivityComponent;
import unnamed.LogUtil;
import unnamed.MvpContract;
import unnamed.PermissionCallbacks;
import unnamed.PermissionRequest;
import unnamed.ProgressHud;
import unnamed.SystemUtils;

public abstract class BaseActivity<T extends MvpContract.Presenter> extends AppCompatActivity implements MvpContract.View {
    private Unbinder unbinder;
    public T presenter;
    public Context context;
    public Handler handler;
    public BleClient bluetoothClient;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutResID = getLayoutId();
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // it.
        setContentView(layoutResID);
        unbinder = ButterKnife.bind(this);
        context = this;
        handler = new Handler();
        bluetoothClient = BleClientProvider.getInstance(context);

        injectDependencies();

        // Runs after injection, so a presenter supplied by the injector is attached before
        // initView and initData use it. If presenter is still null, nothing is attached.
        attachPresenter();

        initView();

        initData();
    }

    protected void injectDependencies() {

        DaggerActivityComponent.builder()
                .appModule(BaseApp.getInstance().getAppComponent())
                .build()
                .inject(this);


    }

    //onResume方法中加入Activity名称
    @Override
    public void onResume() {
        super.onResume();
        Analytics.pageStart(this, getClass().getName());
    }

    //onStop方法中加入Activity名称
    @Override
    public void onStop() {
        super.onStop();
        Analytics.pageEnd(this, getClass().getName());
        // Dismisses a HUD that is still up when the screen leaves the foreground, so it is not
        // left showing on a stopped activity.
        if (isLoadingShowing()) hideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unbinder.unbind();
        detachPresenter();
    }

    private void detachPresenter() {
        if (presenter != null) {
            presenter.detachView();
        }
    }

    private void attachPresenter() {
        if (this.presenter != null) {
            presenter.attachView(this);
        }
    }


    /**
     * Holds the one HUD in use. It is written only inside UI-thread runnables and reset to null by
     * hideLoading.
     */
    ProgressHud loadingDialog;


    @Override
    public void showLoading() {
        // Posted to the UI thread so it can be called from background callbacks; each call
        // makes a HUD only when none is showing, so hideLoading dismisses the one shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoadingShowing()) return;
                loadingDialog = ProgressHud.create(context);
                loadingDialog.setStyle(ProgressHud.HudStyle.SPIN_INDETERMINATE)
                        .setCancelable(false)
                        .setProgressValue(2)
                        .setDimAmount(0.5f)
                        .show();
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    // Clearing the field makes isLoadingShowing return false and lets the next
                    // showLoading create a fresh HUD.
                    loadingDialog = null;
                }
            }
        });
    }

    public boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    protected abstract int getLayoutId();


    /**
     * 初始化view的各种配置
     */
    protected abstract void initView();


    /**
     * 初始化逻辑层数据
     */
    protected abstract void initData();


    /**
     * Builds a unique name from the current time in milliseconds inside the app's external files
     * directory, as dir + "/" + millis + ".aac". When that directory is null, only the bare file
     * name is returned.
     */
    public String createAudioFilePath() {
        File cacheDir = context.getExternalFilesDir(null);
        return (cacheDir == null ? "" : cacheDir.getAbsolutePath() + "/") +
                System.currentTimeMillis() + ".aac";
    }

    /**
     * 显示需要获取的权限
     *
     * @param context
     * @param deniededPermissions
     */
    public void showPermissionDialog(Context context, List<String> deniededPermissions) {
        if (deniededPermissions == null || deniededPermissions.size() == 0)
            return;
        // Only the first denied permission chooses the message. All four listed permissions load
        // the same string, and any other permission leaves the message empty.
        String key = deniededPermissions.get(0);
        String message = "";
        if (key.equals("android.permission.CAMERA")) {
            message = context.getString(R.string.permission_camera_deniedf);
        } else if (key.equals("android.permission.RECORD_AUDIO")) {
            message = context.getString(R.string.permission_camera_deniedf);
        } else if (key.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
            message = context.getString(R.string.permission_camera_deniedf);
        } else if (key.equals("android.permission.READ_EXTERNAL_STORAGE")) {
            message = context.getString(R.string.permission_camera_deniedf);
        }
        Dialog permissionDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tip_permission, null);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        TextView tvButton = view.findViewById(R.id.tv_button);
        tvMessage.setText(message);
        // The dialog is shown before its window content is replaced, because an AlertDialog
        // installs its own content when first shown and would otherwise overwrite the custom view.
        permissionDialog.show();
        permissionDialog.getWindow().setContentView(view);
        permissionDialog.getWindow().setGravity(Gravity.CENTER);
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new permission request from the application context; the completion
                // callback does nothing.
                PermissionRequest.with(BaseApp.getAppContext())
                        .getBuilder()
                        .getRequest()
                        .callback(new PermissionCallbacks.Listener() {
                            @Override
                            public void onComplete() {
                            }
                        }).start();


            }
        });

    }

    /**
     * 发送指令
     *
     * @param message
     */
    public void sendCommand(String address, byte[] message, BleResponse response) {
        // The last two bytes of message are reserved for the checksum, which is computed over the
        // bytes before them, so the array must hold at least two bytes.
        int checksum = ChecksumUtils.computeChecksum(message, message.length - 2);
        // 校验和写入最后两个字节(高位在前)
        message[message.length - 2] = (byte) (checksum >> 8);
        // Example: a checksum of 0x1234 stores 0x12 and then 0x34. The caller's array is changed
        // in place.
        message[message.length - 1] = (byte) (checksum);
        LogUtil.print("k = " + checksum);
        Log.e("BaseActivity", "发送指令：" + SystemUtils.bytesToHex(message));

        // The write is posted 10 ms later on the Handler and reads the array only then, so any
        // change the caller makes before it runs is sent too.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleClientProvider.getInstance(context).write(address, TaroConstants.ffe0ServiceUuid, TaroConstants.ffe1CharacteristicUuid, message, response);
            }
        }, 10);

    }

    /**
     * 已经处理校验和,直接发送
     *
     * @param message
     * @param response
     */
    public void sendRawCommand(String address, byte[] message, BleResponse response) {
        // Same delayed write as sendCommand, but without computing or writing a checksum.
        Log.e("BaseActivity", "发送指令：" + SystemUtils.bytesToHex(message));


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleClientProvider.getInstance(context).write(address, TaroConstants.ffe0ServiceUuid, TaroConstants.ffe1CharacteristicUuid, message, response);
            }
        }, 10);
    }

    /**
     * Returns a new array holding bytes1 followed by bytes2; for example, {1, 2} and {3} give {1,
     * 2, 3}. Neither input is modified.
     */
    public byte[] concatBytes(byte[] bytes1, byte[] bytes2) {
        byte[] newBytes = Arrays.copyOf(bytes1, bytes1.length + bytes2.length);
        System.arraycopy(bytes2, 0, newBytes, bytes1.length, bytes2.length);
        return newBytes;
    }

    public byte hexToByte(String inHex) {
        // Parses in base 16 and keeps the low 8 bits, so "ff" becomes 255 and then the byte -1.
        // Non-hex text throws NumberFormatException.
        return (byte) Integer.parseInt(inHex, 16);
    }

    public byte[] hexStringToBytes(String hexString) {
        int len = (hexString.length() / 2);
        // An odd length gets a leading "0" so every pair is a full byte: "abc" becomes "0abc" and
        // yields {0x0a, 0xbc}. An empty string yields an empty array.
        if (hexString.length() % 2 == 1) {
            len++;
            hexString = "0" + hexString;
        }
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = hexToByte(hexString.substring(pos, pos + 2));
        }
        return result;
    }


}
