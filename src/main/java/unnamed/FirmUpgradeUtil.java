/*
 * Drives a Bluetooth firmware update through the Nordic DFU library and the dialogs around it.
 * Callers register the shared progressListener; startDfu then stores the activity weakly and
 * starts DfuService. The listener opens the progress dialog when the device connects and feeds it
 * percentages. On error it dismisses the dialog, unregisters itself and shows the failure dialog.
 * The static fields activityRef, progressDialog and dfuController carry state between these calls.
 * User choices and completion are posted as events on RxBus instead of being acted on here.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.zenvevik.baselib.service.DfuService;
import com.zenvevik.baselib.widget.FirmUpgradeProgressDialog;

import java.lang.ref.WeakReference;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceController;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class FirmUpgradeUtil {

  /**
   * Made by showProgressDialog when the device connects and cleared by startDfu; onError reads its
   * progress to decide whether to offer a retry.
   */
  private static FirmUpgradeProgressDialog progressDialog;
  /**
   * Weak, so the update does not keep the activity reachable; get() may return null once it is
   * collected.
   */
  private static WeakReference<FragmentActivity> activityRef;
  /**
   * Returned when the service starts; used only to abort after an error at full progress.
   */
  private static DfuServiceController dfuController;

  /**
   * A single static instance, so unregisterDfuListener removes the same object that
   * registerDfuListener added.
   */
  private static final DfuProgressListener progressListener = new DfuProgressListener() {
    @Override public void onDeviceConnecting(String address) {
      Log.e("FirmUpgradeUtil", "onDeviceConnecting: " + address);
    }

    @Override public void onDeviceConnected(String address) {
      Log.e("FirmUpgradeUtil", "onDeviceConnected: " + address);
      // Each connection builds a new progress dialog and replaces the field, even if an earlier
      // dialog is still open.
      showProgressDialog();
    }

    @Override public void onDfuProcessStarting(String address) {
      Log.e("FirmUpgradeUtil", "onDfuProcessStarting: " + address);
    }

    @Override public void onDfuProcessStarted(String address) {
      Log.e("FirmUpgradeUtil", "onDfuProcessStarted: " + address);
    }

    @Override public void onEnablingDfuMode(String address) {
      Log.e("FirmUpgradeUtil", "onEnablingDfuMode: " + address);
    }

    @Override
    public void onProgressChanged(String address, int percent, float speed, float avgSpeed,
        int currentPart, int partsTotal) {
      Log.e("FirmUpgradeUtil",
          "onProgressChanged: " + address + "百分比" + percent + "," + "speed " + speed + "," + "avgSpeed "
              + avgSpeed + "," + "currentPart " + currentPart + "," + "partTotal " + partsTotal);
      // Uses the dialog made in onDeviceConnected; at 100 percent the dialog moves to stage 1.
      progressDialog.updateProgress(percent);
      if (percent == 100) {
        progressDialog.updateStage(1);
      }
    }

    @Override public void onFirmwareValidating(String address) {
      Log.e("FirmUpgradeUtil", "onFirmwareValidating: " + address);
    }

    @Override public void onDeviceDisconnecting(String address) {
      Log.e("FirmUpgradeUtil", "onDeviceDisconnecting: " + address);
    }

    @Override public void onDeviceDisconnected(String address) {
      Log.e("FirmUpgradeUtil", "onDeviceDisconnected: " + address);
    }

    @Override public void onDfuCompleted(String address) {
      Log.e("FirmUpgradeUtil", "onDfuCompleted: " + address);
      RxBus.Companion.getInstance().post(new UpgradeCompletedEvent());
    }

    @Override public void onDfuAborted(String address) {
      Log.e("FirmUpgradeUtil", "onDfuAborted: " + address);
    }

    @Override
    public void onError(String address, int error, int errorType, final String message) {
      Log.e("FirmUpgradeUtil",
          "onError: " + address + ",message:" + message);
      boolean canRetry = true;
      // Takes the dialog's percentage, or 0 if no dialog was made.
      int progress = progressDialog != null ? progressDialog.getProgress() : 0;
      dismissProgressDialog();
      // Example: an error at 40 percent keeps canRetry true. At 100 percent the file was fully
      // sent, so the controller is aborted and dropped, and the fail dialog offers no retry.
      if (progress >= 100) {
        canRetry = false;
        if (dfuController != null) {
          dfuController.abort();
          dfuController = null;
        }
      }
      // If startDfu never ran, the listener stays registered and no dialog appears.
      if (activityRef != null) {
        unregisterDfuListener(activityRef.get());
        showFailDialog(activityRef.get(),canRetry);
      }
    }
  };

  /**
   * Offers the update. The confirm button works only while the agreement box is checked, and
   * confirming posts StartUpgradeEvent instead of starting DFU itself. Cancel opens the later
   * dialog with its default message. The protocol link opens a page chosen by locale in the in-app
   * H5 screen through Router.
   */
  public static void showUpgradeDialog(final FragmentActivity activity, final String address, final UpgradeRecord record) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_firmware_upgrade)
        .setConvertListener(new ViewConvertListener() {
          @Override
          public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
            final CheckBox cbAgree = holder.findView(R.id.cb_protocol);
            final TextView tvButton = holder.findView(R.id.tv_button);
            TextView tvProtocol = holder.findView(R.id.tv_protocol);
            tvProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvProtocol.getPaint().setAntiAlias(true);
            holder.setOnClick(R.id.tv_button, new View.OnClickListener() {
              @Override public void onClick(View v) {
                dialog.dismiss();
                RxBus.Companion.getInstance().post(new StartUpgradeEvent());
              }
            });
            cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
              @Override
              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                  // The unchecked color is the same hue with an added lower alpha byte, so the
                  // disabled button looks faded.
                  tvButton.setTextColor(Color.parseColor("#a16bc4"));
                  tvButton.setEnabled(true);
                } else {
                  tvButton.setTextColor(Color.parseColor("#7ea16bc4"));
                  tvButton.setEnabled(false);
                }
              }
            });
            holder.setOnClick(R.id.tv_canncel, new View.OnClickListener() {
              @Override public void onClick(View v) {
                dialog.dismiss();
                showLaterDialog(activity, address, record,
                    R.string.firmware_upgrade_later_dialog_content);
              }
            });
            holder.setOnClick(R.id.tv_protocol, new View.OnClickListener() {
              @Override public void onClick(View v) {
                String url =
                    SystemUtils.isChineseLocale(activity) ? "http://static.example/html/pro/shengji_cn.html"
                        : "http://static.example/html/pro/shengji_en.html";
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", activity.getString(R.string.firmware_upgrade_protocol));
                Router.navigateWithBundle("/commonui/H5Activity", bundle);
              }
            });
          }
        })
        .setDimAmount(0.3f)
        .setOutCancel(false)
        .show(activity.getSupportFragmentManager());
  }

  /**
   * Lets the user postpone. "Never" stores the record's version under the device address in
   * PrefsStore; "next time" only closes the dialog. messageId picks the text, so the cancel path
   * and the no-DFU-module path share this dialog.
   */
  public static void showLaterDialog(final FragmentActivity activity, final String address, final UpgradeRecord record, final int messageId) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_firmware_upgrade_later)
        .setConvertListener(new ViewConvertListener() {
          @Override public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
            TextView tvMessage = holder.findView(R.id.tv_message);
            tvMessage.setText(messageId);
            holder.setOnClick(R.id.tv_never, new View.OnClickListener() {
              @Override public void onClick(View v) {
                dialog.dismiss();
                PrefsStore.setPreference(address,record.getVersion());
              }
            });
            holder.setOnClick(R.id.tv_next_time, new View.OnClickListener() {
              @Override public void onClick(View v) {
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
   * Retry posts RetryUpgradeEvent carrying the address; cancel falls back to the later dialog with
   * its no-DFU message.
   */
  public static void showNoDfuModuleDialog(final FragmentActivity activity, final String address, final UpgradeRecord record) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_firmware_upgrade_no_dfu_module)
        .setConvertListener(new ViewConvertListener() {
          @Override public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
            holder.setOnClick(R.id.tv_canncel, new View.OnClickListener() {
              @Override public void onClick(View v) {
                dialog.dismiss();
                showLaterDialog(activity,address,record,R.string.firmware_upgrade_no_dfu_dialog_content);
              }
            });
            holder.setOnClick(R.id.tv_retry, new View.OnClickListener() {
              @Override public void onClick(View v) {
                dialog.dismiss();
                RetryUpgradeEvent event = new RetryUpgradeEvent();
                event.setMac(address);
                RxBus.Companion.getInstance().post(event);
              }
            });
          }
        })
        .setDimAmount(0.3f)
        .setOutCancel(false)
        .show(activity.getSupportFragmentManager());
  }

  /**
   * Needs startDfu to have set activityRef first; otherwise nothing is shown.
   */
  public static void showProgressDialog() {
    if(activityRef == null) {
      return;
    }
    progressDialog = new FirmUpgradeProgressDialog();
    progressDialog.setDimAmount(0.3f).setOutCancel(false).show(activityRef.get().getSupportFragmentManager());
  }

  /**
   * When canRetry is false, retry and the second message are hidden. Otherwise only one
   * retry is offered: once the retry count reaches 1, retry is hidden and the count is reset.
   */
  public static void showFailDialog(final FragmentActivity activity, final boolean canRetry) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_firmware_upgrade_fail)
        .setConvertListener(new ViewConvertListener() {
          @Override public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
            TextView tvMessage1 = holder.findView(R.id.tv_message_1);
            if (!canRetry) {
              holder.findView(R.id.tv_retry).setVisibility(View.GONE);
              tvMessage1.setVisibility(View.GONE);
            } else {
              // Example: a count of 0 shows retry. A count of 1 hides it and resets the count to
              // 0, so the next failure offers retry again.
              if (UpgradeRetryHolder.INSTANCE.getRetryCount() >= 1) {
                holder.findView(R.id.tv_retry).setVisibility(View.GONE);
                tvMessage1.setVisibility(View.GONE);
                UpgradeRetryHolder.INSTANCE.resetRetryCount();
              } else {
                holder.findView(R.id.tv_retry).setVisibility(View.VISIBLE);
              }
            }
            holder.setOnClick(R.id.tv_close, new View.OnClickListener() {
              @Override public void onClick(View v) {
                dialog.dismiss();
              }
            });
            holder.setOnClick(R.id.tv_retry, new View.OnClickListener() {
              @Override public void onClick(View v) {
                dialog.dismiss();
                // Reposts the event held by UpgradeRetryHolder, so the retry repeats the request
                // saved there.
                RxBus.Companion.getInstance().post(UpgradeRetryHolder.INSTANCE.getRetryEvent());
              }
            });
          }
        })
        .setDimAmount(0.3f)
        .setOutCancel(false)
        .show(activity.getSupportFragmentManager());
  }

  /**
   * 蓝牙地址最后一个字节加1
   */
  public static String incrementAddress(String address) {
    // Null or empty input gives "". Only the last colon-separated part changes, and it wraps with
    // no carry: in "AA:BB:CC:DD:EE:FF", FF = 255 and 256 & 0xFF = 0, giving "AA:BB:CC:DD:EE:00". A
    // last part that is not hex throws NumberFormatException.
    if (TextUtils.isEmpty(address)) {
      return "";
    }
    String[] addrBytes = address.split(":");
    int lastBytes = Integer.valueOf(addrBytes[addrBytes.length-1],16);
    String plusBytes = String.format("%02X", (lastBytes + 1) & 0xFF);
    addrBytes[addrBytes.length - 1] = plusBytes;
    StringBuffer plusbuffer = new StringBuffer();
    for (String str : addrBytes) {
      plusbuffer.append(str);
      plusbuffer.append(":");
    }
    String plusAddr = plusbuffer.toString();
    //去掉最后一位":"
    plusAddr = plusAddr.substring(0, plusAddr.length() - 1);
    // Upper-casing also changes the untouched parts, so "aa:bb:01" becomes "AA:BB:02".
    return plusAddr.toUpperCase();
  }

  /**
   * Call registerDfuListener first so progress and errors reach the listener. The library connects
   * to address without keeping the bond, with buttonless Secure DFU allowed. It loads the zip from
   * filePath (no Uri is given), and the returned controller is kept for aborts.
   */
  public static void startDfu(FragmentActivity activity, String address, String filePath) {
    activityRef = new WeakReference<>(activity);
    // A new run has no progress yet; a dialog from an earlier run must not count.
    progressDialog = null;
    final DfuServiceInitiator dfuServiceInitiator =
        new DfuServiceInitiator(address).setDeviceName("TARO-M1-DFU").setKeepBond(false);
    dfuServiceInitiator.setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
    dfuServiceInitiator.setZip(null, filePath);

    dfuController = dfuServiceInitiator.start(activity, DfuService.class);
  }

  /**
   * Moves an open progress dialog to stage 16; does nothing if no dialog was made.
   */
  public static void showUpgraded() {
    if (progressDialog != null) {
      progressDialog.updateStage(16);
    }
  }

  /**
   * Dismisses without clearing the field, so a later onError still reads the last progress.
   */
  public static void dismissProgressDialog() {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  /**
   * onError unregisters with the activity given to startDfu, so registering with that same
   * activity keeps the pair matched.
   */
  public static void registerDfuListener(Context context) {
    DfuServiceListenerHelper.registerProgressListener(context, progressListener);
  }

  public static void unregisterDfuListener(Context context) {
    DfuServiceListenerHelper.unregisterProgressListener(context, progressListener);
  }
}
