/*
 * Gates the home screen's features on five runtime permissions and passes the upgrade check on to
 * AppUpgradePresenter's loadUpgradeInfo.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

/**
 * The home screen's presenter: asks for the permissions the entries need and checks the server
 * for a newer app.
 */
public class CarPresenter extends AppUpgradePresenter {
    /**
     * The whole array goes both to the check and to the request, so a request always names all
     * five.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public void requestPermissions(Context context) {
        // A non-Activity context is skipped silently, since the request needs an Activity to
        // report to.
        if (context instanceof Activity && !PermissionRequest.hasPermissions(context, PERMISSIONS)) {
            // Request code 1 is the code the activity's onRequestPermissionsResult receives.
            ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, 1);
        }
    }

    public void checkUpgrade() {
        loadUpgradeInfo();
    }
}
