package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * Stand-in for AndPermission (com.yanzhenjie:permission, not served): permission checks and the
 * app's settings page.
 */
public class PermissionRequest {
    private final Context context;

    private PermissionRequest(Context context) {
        this.context = context;
    }

    public static PermissionRequest with(Context context) {
        return new PermissionRequest(context);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public PermissionRequest getBuilder() {
        return this;
    }

    public SettingRequest getRequest() {
        return new SettingRequest(context);
    }

    /**
     * Opens the app's page in the system settings, where the user can grant what was denied.
     */
    public static class SettingRequest {
        private final Context context;
        private PermissionCallbacks.Listener listener;

        SettingRequest(Context context) {
            this.context = context;
        }

        public SettingRequest callback(PermissionCallbacks.Listener listener) {
            this.listener = listener;
            return this;
        }

        public void start() {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
