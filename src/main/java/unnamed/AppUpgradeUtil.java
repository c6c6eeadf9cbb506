/*
 * Runs an in-app APK upgrade. A dialog shows the release notes. On Android O and later it checks
 * the install-unknown-apps permission, then asks for storage permission. It then either reuses a
 * package already downloaded and found by MD5, or downloads a new one, checks its MD5, saves a
 * database record and starts the system installer. The dialogs chain into each other: cancelling
 * the upgrade, download-fail or install dialog leads to the "later" dialog, and retry goes back
 * into upgrade. The static progressDialog is shared between showProgressDialog and the download
 * callbacks, so only one download's progress is tracked at a time.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.zenvevik.baselib.widget.AppUpgradeProgressDialog;

import java.io.File;
import java.util.List;

public class AppUpgradeUtil {
    /**
     * Set by showProgressDialog when a download starts, then read by the download listener to
     * update and dismiss it; it stays null until the first onStart.
     */
    private static AppUpgradeProgressDialog progressDialog;

    public static void installApk(FragmentActivity activity, File file) {
        startInstallIntent(activity, file);
    }

    /**
     * Delegates to checkInstallPermission, which is marked for API 26 and later; the upgrade
     * button checks SDK_INT before calling this.
     */
    public static boolean canInstallApps(Context context) {
        return checkInstallPermission(context);
    }

    /**
     * Opens the system screen where the user grants this app permission to install packages; the
     * calling code only does this on O and later.
     */
    public static void openInstallPermissionSettings(Context context) {
        openUnknownSourcesSettings(context);
    }

    /**
     * Entry point after permissions are settled; see downloadOrInstall for the reuse-or-download
     * decision.
     */
    public static void upgrade(FragmentActivity activity, UpgradeInfo upgradeInfo) {
        downloadOrInstall(activity, upgradeInfo);
    }

    /**
     * Shows the main upgrade prompt with upgradeInfo's notes; setOutCancel(false) keeps it from
     * closing on an outside touch. When hideCancel is true, the cancel view is removed so the only
     * action is to proceed. Otherwise cancel closes this dialog and opens the "later" dialog.
     */
    public static void showUpgradeDialog(final FragmentActivity activity, boolean hideCancel, final UpgradeInfo upgradeInfo) {
        NiceDialog.init().setLayoutId(R.layout.dialog_apk_upgrade).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(ViewHolder viewHolder, final BaseNiceDialog dialog) {

                viewHolder.setText(R.id.tv_message, upgradeInfo.getNotes());

                // The view id is used as it stands in the layout.
                TextView tvCancel = viewHolder.findView(R.id.tv_canncel);

                if (hideCancel) {
                    tvCancel.setVisibility(View.GONE);
                } else {
                    viewHolder.setOnClick(R.id.tv_canncel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            showLaterDialog(activity, upgradeInfo);
                        }
                    });
                    tvCancel.setVisibility(View.VISIBLE);
                }

                viewHolder.setOnClick(R.id.tv_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On O and later without install permission, the dialog stays open and the
                        // settings screen opens, so the user taps again after returning. Otherwise
                        // the dialog closes and write-storage permission is requested first,
                        // because the APK is written into a FileUtil directory. Only a grant
                        // starts the upgrade; a denial just shows a toast.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !AppUpgradeUtil.canInstallApps(activity)) {
                            AppUpgradeUtil.openInstallPermissionSettings(activity);
                        } else {
                            dialog.dismiss();
                            PermissionRequest.with(activity)
                                    .runtime()
                                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .onGranted(new PermissionAction<List<String>>() {
                                        @Override
                                        public void onAction(List<String> data) {
                                            upgrade(activity, upgradeInfo);
                                        }
                                    })
                                    .onDenied(new PermissionAction<List<String>>() {
                                        @Override
                                        public void onAction(List<String> data) {
                                            Toast2.show(activity.getString(R.string.download_no_permisson));
                                        }
                                    })
                                    .start();
                        }
                    }
                });
            }
        })
                .setDimAmount(0.3f)
                .setOutCancel(false)
                .show(activity.getSupportFragmentManager());
    }

    /**
     * "Later" dialog with two exits. "Never" stores the version number as text, e.g. versionNum 12
     * becomes "12", through PrefsStore.setAppNeverRemind. "Next time" only closes the dialog, so
     * nothing is remembered.
     */
    public static void showLaterDialog(FragmentActivity activity, final UpgradeInfo upgradeInfo) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_apk_upgrade_later)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder viewHolder, final BaseNiceDialog dialog) {
                        viewHolder.setOnClick(R.id.tv_never, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                PrefsStore.setAppNeverRemind(upgradeInfo.getVersionNum() + "");
                            }
                        });
                        viewHolder.setOnClick(R.id.tv_next_time, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setOutCancel(false)
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Retry runs upgrade from the start, so the database is searched by MD5 again before any new
     * download. Cancel falls back to the "later" dialog.
     */
    public static void showDownloadFailDialog(final FragmentActivity activity, final UpgradeInfo upgradeInfo) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_apk_downlaod_fail)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder viewHolder, final BaseNiceDialog dialog) {
                        viewHolder.setOnClick(R.id.tv_retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                upgrade(activity, upgradeInfo);
                            }
                        });
                        viewHolder.setOnClick(R.id.tv_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                showLaterDialog(activity, upgradeInfo);
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setOutCancel(false)
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Install uses the file path from the stored record, not a rebuilt name; upgradeInfo is used
     * only to open the "later" dialog on cancel.
     */
    public static void showInstallDialog(final FragmentActivity activity, final UpgradeInfo upgradeInfo, UpgradeRecord record) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_apk_installation)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder viewHolder, final BaseNiceDialog dialog) {

                        viewHolder.setOnClick(R.id.tv_install, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                installApk(activity, new File(record.getPath()));
                            }
                        });

                        viewHolder.setOnClick(R.id.tv_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                showLaterDialog(activity, upgradeInfo);
                            }
                        });

                    }
                })
                .setDimAmount(0.3f)
                .setOutCancel(false)
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Builds a new progress dialog on each call and replaces the shared field, so the callbacks
     * always act on the most recent one.
     */
    public static void showProgressDialog(FragmentActivity activity) {
        progressDialog = new AppUpgradeProgressDialog();
        progressDialog.setDimAmount(0.3f)
                .setOutCancel(false)
                .show(activity.getSupportFragmentManager());
    }


    /**
     * Does nothing, with no dialog at all, when upgradeInfo has no MD5. If a record with that MD5
     * exists and its file is still on disk, the install dialog is shown instead of downloading
     * again. Otherwise the package is fetched into the "taroUpgrade" directory.
     */
    private static void downloadOrInstall(final FragmentActivity activity, final UpgradeInfo upgradeInfo) {

        String md5 = upgradeInfo.getMd5();
        if (!TextUtils.isEmpty(md5)) {
            UpgradeRecord record = UpgradeDownloader.findByMd5(md5);
            if (record != null) { // 证明已经下载过,直接安装
                Log.e("AppUpgradeUtil", "apk升级包已经下载过了");
                showInstallDialog(activity, upgradeInfo, record);
            } else {
                // The file name is built from the version number, e.g. versionNum 12 gives
                // taro_app_12.apk.
                final File file = new File(FileUtil.getDirectory("taroUpgrade"), "taro_app_" + upgradeInfo.getVersionNum() + ".apk");
                UpgradeDownloader.download(upgradeInfo.getUrl(), file.getAbsolutePath(), new UpgradeDownloader.DownloadListener() {
                    @Override
                    public void onStart() {
                        // The progress dialog appears only when the downloader reports its start,
                        // not when the request is made.
                        showProgressDialog(activity);
                    }

                    @Override
                    public void onProgress(int progress) {
                        // The null check covers progress arriving before any progress dialog has
                        // been created.
                        if (progressDialog != null) {
                            progressDialog.updateProgress(progress);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // String.valueOf turns a null message into the text "null" before logging.
                        Log.e("AppUpgradeUtil", String.valueOf(throwable.getMessage()));
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        showDownloadFailDialog(activity, upgradeInfo);
                    }

                    @Override
                    public void onFinish() {
                        Log.e("AppUpgradeUtil", "下载完成");
                        // Computes the MD5 of the bytes written and compares it with the server
                        // value; md5 is non-null here because of the outer isEmpty check. The
                        // comparison is case-sensitive.
                        String localMd5 = FileUtil.computeMd5(file);
                        if (md5.equals(localMd5)) {
                            // Saving the record lets a later upgrade call with the same MD5 find
                            // the file through findByMd5 and skip downloading; type "00" is what
                            // findLatestByType filters on.
                            UpgradeRecord record = new UpgradeRecord();
                            record.setMd5(upgradeInfo.getMd5());
                            record.setPath(file.getAbsolutePath());
                            record.setUrl(upgradeInfo.getUrl());
                            record.setVersion(upgradeInfo.getVersionNum() + "");
                            record.setType("00");
                            record.setDateTime(SystemClock.currentThreadTimeMillis() + "");
                            DbManager.getDatabase().save(record);
                            installApk(activity, file);
                        } else {
                            // On a mismatch the file is only scheduled for deletion when the VM
                            // exits, and the fail dialog offers a retry.
                            file.deleteOnExit();
                            Log.e("AppUpgradeUtil", "md5校验失败");
                            showDownloadFailDialog(activity, upgradeInfo);
                        }
                        // The progress dialog is closed on both the success and the mismatch path.
                        progressDialog.dismiss();
                    }
                });
            }
        }
    }


    /**
     * Returns false for a null context; otherwise it reports
     * PackageManager.canRequestPackageInstalls, which exists from API 26.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static boolean checkInstallPermission(Context context) {
        if (context == null) {
            return false;
        }
        return context.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * 打开安装未知来源应用权限设置
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void openUnknownSourcesSettings(Context context) {
        if (context == null) {
            return;
        }
        // The context is cast to Activity, so it must be one. Request code 1000 is what the
        // activity receives back in onActivityResult.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        ((Activity) context).startActivityForResult(intent, 1000);
    }

    private static void startInstallIntent(FragmentActivity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(activity, "com.zenvevik.ai.myFileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        activity.startActivity(intent);
    }

}
