package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for AndPermission (com.yanzhenjie:permission, not served): permission checks, the
 * runtime request (a headless fragment asks the system and reports to onGranted / onDenied, with an
 * optional rationale first) and the app's settings page.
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

    /** AndPermission's rule: a denied permission whose rationale the system would not show is denied for good. */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (context instanceof Activity
                    && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                return true;
            }
        }
        return false;
    }

    public Runtime runtime() {
        // This stub needs a FragmentActivity and throws ClassCastException for any other context,
        // whereas AndPermission runs a request from any Context.
        return new Runtime((FragmentActivity) context);
    }

    /**
     * with(ctx).runtime().permission(..).rationale(..).onGranted(..).onDenied(..).start(): granted
     * permissions go straight to onGranted; when the system would explain a missing one, the
     * rationale is shown first and its retry asks; otherwise the system is asked at once.
     */
    public static class Runtime implements PermissionRetry {
        private final FragmentActivity activity;
        private String[] permissions = new String[0];
        private PermissionDeniedCallback<List<String>> rationale;
        private PermissionAction<List<String>> granted;
        private PermissionAction<List<String>> denied;

        Runtime(FragmentActivity activity) {
            this.activity = activity;
        }

        public Runtime permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Runtime rationale(PermissionDeniedCallback<List<String>> rationale) {
            this.rationale = rationale;
            return this;
        }

        public Runtime onGranted(PermissionAction<List<String>> granted) {
            this.granted = granted;
            return this;
        }

        public Runtime onDenied(PermissionAction<List<String>> denied) {
            this.denied = denied;
            return this;
        }

        public void start() {
            List<String> explain = new ArrayList<>();
            boolean missing = false;
            for (String permission : permissions) {
                if (!hasPermissions(activity, permission)) {
                    missing = true;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        explain.add(permission);
                    }
                }
            }
            if (!missing) {
                report(new ArrayList<String>());
            } else if (rationale != null && !explain.isEmpty()) {
                rationale.onPermissionDenied(activity, explain, this);
            } else {
                retry();
            }
        }

        /** Asks the system through a headless fragment. */
        @Override
        public void retry() {
            RequestFragment fragment = new RequestFragment();
            fragment.request = this;
            activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission-request").commitAllowingStateLoss();
        }

        private void report(List<String> refused) {
            if (refused.isEmpty()) {
                if (granted != null) granted.onAction(Arrays.asList(permissions));
            } else if (denied != null) {
                denied.onAction(refused);
            }
        }
    }

    public static class RequestFragment extends Fragment {
        private Runtime request;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                requestPermissions(request.permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request == null) {
                return;
            }
            // An empty result means the request was cancelled: all count as denied.
            List<String> refused = new ArrayList<>(Arrays.asList(permissions));
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    refused.remove(permissions[i]);
                }
            }
            request.report(refused);
        }
    }

    public PermissionRequest getBuilder() {
        return this;
    }

    public SettingRequest getRequest() {
        return new SettingRequest(context);
    }

    /**
     * Opens the app's page in the system settings, where the user can grant what was denied. The
     * callback is taken but never called: nothing reports the return from the settings page.
     */
    public static class SettingRequest {
        private final Context context;

        SettingRequest(Context context) {
            this.context = context;
        }

        /**
         * AndPermission calls back when the user comes back from the settings page; this stub
         * drops the listener.
         */
        public SettingRequest callback(PermissionCallbacks.Listener listener) {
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
