package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zenvevik.baselib.BaseApp;

/**
 * The app's own version, read from the package manager.
 */
public class AppInfo {
    public static String getVersionName() {
        Context context = BaseApp.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static double getVersionNum() {
        return SystemUtils.toDoubleSafe(getVersionName());
    }
}
