/*
 * Shows a centered dialog for a denied permission request, taking its message from the first
 * denied permission. The dialog offers a "Try Again" button that closes it and then calls the
 * retry callback.
 */
package unnamed;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * 权限被拒绝后的弹框
 */
public final class PermissionDeniedDialog implements PermissionDeniedCallback<List<String>> {

    @Override
    public void onPermissionDenied(Context context, List<String> data, final PermissionRetry callback) {
        // With a null or empty list no dialog is shown and the callback is never invoked.
        if (data == null || data.size() == 0) {
            return;
        }
        // Stays empty if the first permission is none of the four checked below.
        String msg = "";
        String permission = data.get(0);

        if (permission.equals(Manifest.permission.CAMERA)) {
            msg = context.getString(R.string.permission_camera_denied);
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            msg = context.getString(R.string.permission_camera_denied);
        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            msg = context.getString(R.string.permission_camera_denied);
        } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            msg = context.getString(R.string.permission_camera_denied);
        }

        final Dialog dialog = new AlertDialog.Builder(context).create();

        LayoutInflater flater = LayoutInflater.from(context);
        View view = flater.inflate(R.layout.dialog_tip_permission, null);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_message);
        TextView btn = (TextView) view.findViewById(R.id.tv_button);
        tvMsg.setText(msg);
        btn.setText("Try Again");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is dismissed first, so a retry that is denied again does not leave
                // this dialog under a new one.
                callback.retry();
            }
        });
        dialog.show();
        // Set after show() because AlertDialog builds its own layout when first shown, which would
        // replace a view set earlier.
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }
}
