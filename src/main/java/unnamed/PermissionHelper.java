package unnamed;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions: granted ones go straight to onGranted; otherwise a headless
 * fragment asks the user and reports to onGranted (all granted) or onDenied (the denied ones).
 */
public class PermissionHelper {
    private final FragmentActivity activity;
    private String[] permissions = new String[0];
    private PermissionListener<List<String>> granted;
    private PermissionListener<List<String>> denied;

    private PermissionHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionHelper with(FragmentActivity activity) {
        return new PermissionHelper(activity);
    }

    public PermissionHelper runtime() {
        return this;
    }

    public PermissionHelper permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionHelper onGranted(PermissionListener<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public PermissionHelper onDenied(PermissionListener<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            report(missing);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.helper = this;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission-request").commitAllowingStateLoss();
    }

    private void report(List<String> refused) {
        if (refused.isEmpty()) {
            if (granted != null) granted.onAction(Arrays.asList(permissions));
        } else if (denied != null) {
            denied.onAction(refused);
        }
    }

    public static class RequestFragment extends Fragment {
        private PermissionHelper helper;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (helper == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                requestPermissions(helper.permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (helper == null) {
                return;
            }
            // An empty result means the request was cancelled: all count as denied.
            List<String> refused = new ArrayList<>(Arrays.asList(permissions));
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    refused.remove(permissions[i]);
                }
            }
            helper.report(refused);
        }
    }
}
