/*
 * Static wrapper around the app's default SharedPreferences. It holds camera settings,
 * connected-device addresses and names, guide and tip flags, and free-form string entries.
 * initPrefs must run before any other method, since every accessor dereferences the shared prefs
 * field. Integer settings and flags are written with apply(), while device identity strings and
 * the first-record flag use commit().
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PrefsStore {

    /**
     * Null until initPrefs runs; any accessor called earlier throws NullPointerException.
     */
    private static SharedPreferences prefs;

    public static void initPrefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setVideoWidth(int width) {
        prefs.edit().putInt("video_width", width).apply();
    }

    public static int getVideoWidth() {
        // -1 means no width has been stored yet, and getVideoHeight uses the same sentinel.
        return prefs.getInt("video_width", -1);
    }

    public static void setVideoHeight(int height) {
        prefs.edit().putInt("video_height", height).apply();
    }

    public static int getVideoHeight() {
        return prefs.getInt("video_height", -1);
    }

    public static void setVideoIndex(int index) {
        prefs.edit().putInt("video_index", index).apply();
    }

    public static int getVideoIndex() {
        // This index setting and the ones below default to 0 when never stored.
        return prefs.getInt("video_index", 0);
    }

    public static void setWhiteBalance(int index) {
        prefs.edit().putInt("white_balance", index).apply();
    }

    public static int getWhiteBalance() {
        return prefs.getInt("white_balance", 0);
    }

    public static void setFlash(int index) {
        prefs.edit().putInt("flash", index).apply();
    }

    public static int getFlash() {
        return prefs.getInt("flash", 0);
    }

    public static void setMesh(int index) {
        prefs.edit().putInt("mesh", index).apply();
    }

    public static int getMesh() {
        return prefs.getInt("mesh", 0);
    }

    public static int getIso() {
        return prefs.getInt("iso", 0);
    }

    public static String getConnectedDeviceMac() {
        // Null when no device address has been saved.
        return prefs.getString("connected_device_mac", null);
    }

    public static void setConnectedDeviceMac(String mac) {
        // commit() writes synchronously and returns whether it succeeded, so the value is
        // persisted before this returns; the result is discarded.
        prefs.edit().putString("connected_device_mac", mac).commit();
    }

    public static void setConnectedDeviceName(String name) {
        prefs.edit().putString("connected_device_name", name).commit();
    }

    public static void setConnectedOsmMac(String osmMac) {
        prefs.edit().putString("connected_osm_mac", osmMac).commit();
    }

    public static String getConnectedOsmName() {
        return prefs.getString("connected_osm_name", null);
    }

    public static void setConnectedOsmName(String name) {
        prefs.edit().putString("connected_osm_name", name).commit();
    }

    public static String getM1Mac() {
        return prefs.getString("m1Mac", null);
    }

    public static void setM1Mac(String m1Mac) {
        prefs.edit().putString("m1Mac", m1Mac).commit();
    }

    public static String getM1Name() {
        return prefs.getString("m1Name", null);
    }

    public static void setM1Name(String name) {
        prefs.edit().putString("m1Name", name).commit();
    }

    public static String getBinded() {
        return prefs.getString("binded", null);
    }

    public static void setBinded(String binded) {
        prefs.edit().putString("binded", binded).commit();
    }

    public static boolean isFirstRecord() {
        // True until clearFirstRecord is called; nothing in this class sets the flag back to true.
        return prefs.getBoolean("first_record", true);
    }

    public static void clearFirstRecord() {
        prefs.edit().putBoolean("first_record", false).commit();
    }

    public static void setSpeed(int speed) {
        prefs.edit().putInt("speed", speed).apply();
    }

    public static int getSpeed() {
        // Defaults to 1 when unset, and getDeviceMode below defaults to 2.
        return prefs.getInt("speed", 1);
    }

    public static void setDeviceMode(int deviceMode) {
        prefs.edit().putInt("device_mode", deviceMode).apply();
    }

    public static int getDeviceMode() {
        return prefs.getInt("device_mode", 2);
    }

    public static boolean isShowGuide() {
        return prefs.getBoolean("showg", true);
    }

    public static void setGuideAction(boolean guideAction) {
        prefs.edit().putBoolean("guide_action", guideAction).apply();
    }

    public static void setTrackingTip(boolean tracking) {
        prefs.edit().putBoolean("tracking_tip", tracking).apply();
    }

    public static boolean isGuideAction() {
        // The guide flags default to false, unlike isShowGuide, which defaults to true.
        return prefs.getBoolean("guide_action", false);
    }

    public static void setGuideRecord(boolean guideAction) {
        prefs.edit().putBoolean("guide_record", guideAction).apply();
    }

    public static boolean isGuideRecord() {
        return prefs.getBoolean("guide_record", false);
    }

    public static void setGuideGallery(boolean guideAction) {
        prefs.edit().putBoolean("guide_gallery", guideAction).apply();
    }

    public static boolean isGuideGallery() {
        return prefs.getBoolean("guide_gallery", false);
    }

    public static boolean isTrackingTip() {
        return prefs.getBoolean("tracking_tip", false);
    }

    public static void setSrcActivity(String activity) {
        // The key keeps this exact spelling, and getSrcActivity reads the same key, so changing
        // one side alone loses stored values.
        prefs.edit().putString("src_acitvity", activity).apply();
    }

    public static String getSrcActivity() {
        // Falls back to a fixed activity class name when nothing is stored.
        return prefs.getString("src_acitvity", "com.zenvevik.ai.ui.MainActivity");
    }

    public static void setPreference(String key, String value) {
        // Null or empty keys are ignored silently.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // Generic keys share the file with the named settings above, so a key such as "m1Mac"
        // would overwrite that entry.
        prefs.edit().putString(key, value).apply();
    }

    public static String getPreference(String key) {
        // Returns "" rather than null for a missing key.
        return prefs.getString(key, "");
    }

    public static void setAppNeverRemind(String neverRemind) {
        prefs.edit().putString("app_never_remind", neverRemind).apply();
    }

    public static String getAppNeverRemind() {
        // The never-remind value is stored as a string and reads "0" when unset.
        return prefs.getString("app_never_remind", "0");
    }
}
