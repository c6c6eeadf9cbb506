/*
 * Walks the user through storage, camera, microphone and, on Android M and later or when the
 * manufacturer is "LGE", coarse location plus an enabled location provider, one step per tap of
 * the access button, then opens a screen chosen by the "from" extra. checkPermissions requests
 * only the first missing item and returns false. onRequestPermissionsResult then either re-clicks
 * tv_access after a grant, which advances the chain, or shows a tip dialog offering a new request
 * or the system settings after a denial. tipDialog is shared: each new dialog replaces it, and
 * every dialog button dismisses whatever it holds.
 */
package com.zenvevik.record.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.zenvevik.baselib.BaseApp;
import com.zenvevik.baselib.base.BaseActivity;

import unnamed.LoadPermissionComponent;
import unnamed.LoadPermissionModule;
import unnamed.LoadPermissionPresenter;
import unnamed.LoadPermissionView;
import unnamed.PrefsStore;
import unnamed.R;
import unnamed.Router;
import unnamed.ViewHolder;

@Route(path = "/record/LoadPermissionActivity")
public class LoadPermissionActivity extends BaseActivity<LoadPermissionPresenter> implements LoadPermissionView {

    /**
     * Holds the dialog last returned by showPermissionDialog so the dialog's button listeners can
     * dismiss it; each new dialog overwrites it.
     */
    private BaseNiceDialog tipDialog;

    /**
     * Besides real taps, onRequestPermissionsResult calls performClick on this view to re-run the
     * permission chain after each grant.
     */
    @BindView(R.id.tv_access)
    TextView tv_access;

    /**
     * Picks the destination once all checks pass: "0" opens the record screen and "1" a sequence
     * screen. initView replaces this default with the "from" extra, which is null when the caller
     * sets none; then no branch matches and the screen only closes.
     */
    private String source = "0";

    /**
     * Builds a component from the app component held by BaseApp and a new module, then injects
     * this activity's members.
     */
    @Override
    public void injectDependencies() {
        LoadPermissionComponent.builder()
                .appComponent(BaseApp.getInstance().getAppComponent())
                .module(new LoadPermissionModule())
                .build()
                .injectMembers(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_load_permission;
    }

    @Override
    public void initView() {
        // getStringExtra returns null when the extra is absent, so the "0" default does not
        // survive a launch without "from".
        source = getIntent().getStringExtra("from");
    }

    @Override
    public void initData() {
    }

    /**
     * Close finishes without any checks. Access navigates and finishes only when checkPermissions
     * returns true; a false result keeps the activity open so the permission callbacks can click
     * this button again.
     */
    @OnClick({R.id.iv_close, R.id.tv_access})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.tv_access) {
            if (checkPermissions()) {
                // Calling equalsIgnoreCase on the literal avoids a NullPointerException when
                // source is null; any value other than "0" or "1" navigates nowhere but still
                // finishes.
                if ("0".equalsIgnoreCase(source)) {
                    Router.navigateWithBundle("/record/RecordActivity", new Bundle());
                } else if ("1".equalsIgnoreCase(source)) {
                    // With "1", a false PrefsStore.isGuideAction() leads to the propaganda page
                    // and true leads straight to the sequence record page.
                    if (!PrefsStore.isGuideAction()) {
                        Router.navigate("/sequence/SequencePropagandaActivity");
                    } else {
                        Router.navigate("/sequence/SequenceRecordActivity");
                    }
                }
                finish();
            }
        }
    }

    /**
     * Checks storage, camera, audio and then location, in that order. At the first gap it issues
     * one request (code 3, 1, 2 or 4) or shows the location-service dialog, and returns false. It
     * returns true only when every applicable step passes. Example: storage granted but camera not
     * yields a camera request with code 1 and false; after that grant, performClick calls this
     * method again and it moves on to RECORD_AUDIO.
     */
    private boolean checkPermissions() {
        //检查SD卡权限
        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(
                this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Reached only when both storage permissions are granted.
            if (ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this, new String[]{Manifest.permission.CAMERA}, 1);
                return false;
            } else {
                if (ActivityCompat.checkSelfPermission(
                        this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            this, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
                    return false;
                } else {
                    //版本大于等于M或者是LG手机
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            || "LGE".equals(Build.MANUFACTURER)) {
                        // On older devices from other manufacturers this whole block is skipped,
                        // so location is never checked for them.
                        if (ActivityCompat.checkSelfPermission(
                                this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(
                                    this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 4);
                            return false;
                        } else {
                            // The permission alone is not enough: at least one location provider
                            // must be on. Otherwise a dialog offers the location settings, and the
                            // check keeps failing until the user taps access again.
                            if (!isLocationEnabled(this)) {
                                showPermissionDialog(getString(R.string.open_location_service),
                                        getString(R.string.dialog_setting),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                openLocationSettings();
                                                tipDialog.dismiss();
                                            }
                                        });
                                return false;
                            }
                        }
                    }
                }
            }
        } else {
            // Both storage permissions go in one request under code 3, so the result has two
            // entries, but the handler inspects only index 0, the WRITE_EXTERNAL_STORAGE result.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
            return false;
        }
        return true;
    }

    /**
     * Inflates the tip layout, fills in the message and button text, and wires the button to the
     * given listener when the view is converted. setOutCancel(false) stops touches outside from
     * closing the dialog. The shown dialog is stored in tipDialog so listeners can dismiss it.
     */
    private void showPermissionDialog(final String message, final String buttonText, final View.OnClickListener listener) {
        tipDialog = NiceDialog.init()
                .setLayoutId(R.layout.dialog_tip_permission)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        holder.setText(R.id.tv_message, message);
                        holder.setText(R.id.tv_button, buttonText);
                        holder.findView(R.id.tv_button).setOnClickListener(listener);
                    }
                }).setOutCancel(false)
                .show(getSupportFragmentManager());
    }

    /**
     * Returns true when either the network or the GPS provider is enabled. Being static, it needs
     * only a Context.
     */
    public static final boolean isLocationEnabled(Context context) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider =
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return networkProvider || gpsProvider;
    }

    /**
     * Request code 5 keeps the settings launch apart from the permission codes 1 to 4.
     */
    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 5);
    }

    /**
     * Dispatches by request code: 1 camera, 2 audio, 3 storage, 4 coarse location, 6 phone state.
     * A grant calls tv_access.performClick(), which re-enters onViewClicked and checkPermissions
     * to request the next item or navigate. A denial shows one of two dialogs. If
     * shouldShowRequestPermissionRationale is true, a try-again button requests the same
     * permission again. If it is false, as after the user blocks further prompts, a settings
     * button opens the app details page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers no results; the access button asks again.
        if (grantResults.length == 0) return;
        if (requestCode == 1) {//相机权限
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // performClick runs the listener the binding attached, so it behaves like a real
                // tap on the access button.
                tv_access.performClick();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    showPermissionDialog(getString(R.string.permission_camera_denied),
                            getString(R.string.dialog_try_again),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityCompat.requestPermissions(
                                            LoadPermissionActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                                    tipDialog.dismiss();
                                }
                            });
                } else {
                    showPermissionDialog(getString(R.string.permission_camera_deniedf),
                            getString(R.string.dialog_setting),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipDialog.dismiss();
                                    // Opens the system app-details page for the package in the
                                    // URI, where the permission can be granted by hand.
                                    Uri packageURI = Uri.parse("package:com.zenvevik.ai");
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    startActivity(intent);
                                }
                            });
                }
            }
        } else if (requestCode == 6) {//手机状态权限
            // Phone-state results follow the same grant, retry and settings pattern.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                tv_access.performClick();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                    showPermissionDialog(getString(R.string.permission_phone_state_denied),
                            getString(R.string.dialog_try_again),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipDialog.dismiss();
                                    ActivityCompat.requestPermissions(
                                            LoadPermissionActivity.this,
                                            new String[]{Manifest.permission.READ_PHONE_STATE},
                                            2);
                                }
                            });
                } else {
                    showPermissionDialog(getString(R.string.permission_phone_state_deniedf),
                            getString(R.string.dialog_setting),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipDialog.dismiss();
                                    Uri packageURI = Uri.parse("package:com.zenvevik.ai");
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    startActivity(intent);
                                }
                            });
                }
            }
        } else if (requestCode == 2) {//录音权限
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                tv_access.performClick();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(LoadPermissionActivity.this, Manifest.permission.RECORD_AUDIO)) {
                    showPermissionDialog(getString(R.string.permission_audio_denied),
                            getString(R.string.dialog_try_again),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipDialog.dismiss();
                                    ActivityCompat.requestPermissions(
                                            LoadPermissionActivity.this,
                                            new String[]{ Manifest.permission.RECORD_AUDIO },
                                            2);
                                }
                            });
                } else {
                    showPermissionDialog(getString(R.string.permission_audio_deniedf),
                            getString(R.string.dialog_setting),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipDialog.dismiss();
                                    Uri packageURI = Uri.parse("package:com.zenvevik.ai");
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    startActivity(intent);
                                }
                            });
                }
            }
        } else if (requestCode == 3) {//储存权限
            // grantResults[0] is the WRITE_EXTERNAL_STORAGE result because that permission is
            // listed first in every storage request here.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                tv_access.performClick();
            } else {
                // The try-again dialog needs rationale to be true for both storage permissions; if
                // either is false, the settings dialog is shown instead.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showPermissionDialog(getString(R.string.permission_storage_denied),
                            getString(R.string.dialog_try_again),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipDialog.dismiss();
                                    ActivityCompat.requestPermissions(
                                            LoadPermissionActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                            3);
                                }
                            });
                } else {
                    showPermissionDialog(getString(R.string.permission_storage_deniedf),
                            getString(R.string.dialog_setting),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipDialog.dismiss();
                                    Uri packageURI = Uri.parse("package:com.zenvevik.ai");
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    startActivity(intent);
                                }
                            });
                }
            }
        } else if (requestCode == 4) {
            // Once coarse location is granted, the re-click moves on to the location-provider
            // check.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                tv_access.performClick();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    showPermissionDialog(getString(R.string.permission_location_denied),
                            getString(R.string.dialog_try_again),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipDialog.dismiss();
                                    ActivityCompat.requestPermissions(
                                            LoadPermissionActivity.this,
                                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 4);
                                }
                            });
                } else {
                    showPermissionDialog(getString(R.string.permission_location_deniedf),
                            getString(R.string.dialog_setting),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipDialog.dismiss();
                                    Uri packageURI = Uri.parse("package:com.zenvevik.ai");
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    startActivity(intent);
                                }
                            });
                }
            }
        }
    }

    /**
     * Back key-down events return false without reaching the base class, so default back handling
     * does not start; the close icon is the way out.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
