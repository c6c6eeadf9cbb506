/*
 * Base fragment for MVP screens. onCreateView inflates the subclass layout once and keeps it,
 * binds views, creates a Handler, attaches the presenter, stores the host activity as context and
 * calls initView; initData waits for onActivityCreated. It also keeps a loading HUD, shows the
 * same permission tip dialog as BaseActivity, and sends checksummed BLE commands to fixed service
 * and characteristic UUIDs after a 10 ms delay.
 */
package com.zenvevik.baselib.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenvevik.baselib.BaseApp;

import java.util.List;
import java.util.UUID;

import unnamed.R;
import unnamed.BleClientProvider;
import unnamed.BleResponse;
import unnamed.ChecksumUtils;
import unnamed.LogUtil;
import unnamed.MvpContract;
import unnamed.PermissionCallbacks;
import unnamed.PermissionRequest;
import unnamed.ProgressHud;

public abstract class BaseFragment<T extends MvpContract.Presenter> extends Fragment implements MvpContract.View {
    private View rootView;
    private Unbinder unbinder;
    protected T presenter;
    private ProgressHud loadingDialog;
    public Context context;
    public Handler handler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflateRootView(inflater, container);
        // When onCreateView runs again, the cached rootView is bound and returned again instead of
        // being inflated anew.
        unbinder = ButterKnife.bind(this, rootView);
        handler = new Handler();
        // The presenter is attached before context is set, so attachView must not rely on this
        // fragment's context field.
        attachPresenter();
        context = getActivity();
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after initView, once the host activity has finished its onCreate.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views are unbound only when the fragment itself is destroyed, which matches the cached
        // rootView that outlives a single view creation.
        unbinder.unbind();
        detachPresenter();
    }

    @Override
    public void showLoading() {
        // Unlike BaseActivity, nothing is posted to the UI thread here, and the user can cancel
        // this HUD.
        if (loadingDialog != null && loadingDialog.isShowing()) return;
        loadingDialog = ProgressHud.create(getActivity());
        loadingDialog.setStyle(ProgressHud.HudStyle.SPIN_INDETERMINATE)
                .setCancelable(true)
                .setProgressValue(2)
                .setDimAmount(0.5f)
                .show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            // The field is not cleared, so it is showLoading's isShowing check that allows a new
            // HUD after this dismissal.
            loadingDialog.dismiss();
        }
    }

    /**
     * view与presenter解绑
     */
    private void detachPresenter() {
        if (presenter != null) {
            presenter.detachView();
        }
    }

    private void attachPresenter() {
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView);

    protected abstract void initData();

    private void inflateRootView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflates only on the first call. The container supplies layout params, but the view is
        // not attached to it.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
    }


    public void showPermissionDialog(Context context, List<String> deniededPermissions) {
        if (deniededPermissions == null || deniededPermissions.size() == 0)
            return;
        // As in BaseActivity, only the first denied permission picks the message, all four
        // branches load the same string, and any other permission leaves it empty.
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
        // Shown first so that the custom view set next replaces the content the dialog builds when
        // shown.
        permissionDialog.show();
        permissionDialog.getWindow().setContentView(view);
        permissionDialog.getWindow().setGravity(Gravity.CENTER);
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Same in-place, high-byte-first checksum as BaseActivity.sendCommand; for example, 0x0102
        // stores 0x01 and then 0x02 in the last two bytes.
        int checksum = ChecksumUtils.computeChecksum(message, message.length - 2);
        // 校验和写入最后两个字节(高位在前)
        message[message.length - 2] = (byte) (checksum >> 8);
        message[message.length - 1] = (byte) (checksum);
        LogUtil.print("k = " + checksum);


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Targets fixed UUIDs parsed on each write, not the TaroConstants ones used by
                // BaseActivity. The array is read only when the posted runnable runs.
                BleClientProvider.getInstance(context).write(address, UUID.fromString("12340001-b5a3-f393-e0a9-e50e24dc3412"),
                        UUID.fromString("12340004-b5a3-f393-e0a9-e50e24dc3412"), message, response);
            }
        }, 10);

    }
}
