/*
 * Stateless static helpers: a connectivity check and a locale check, hex conversion between text,
 * bytes and int, an installed-package lookup, registering a video file in MediaStore, a
 * manufacturer check, lenient number parsing, and a UUID kept in a file through FileUtil so the
 * same value is returned across launches.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class SystemUtils {
    /**
     * 判断客户端是否已联网
     */
    public static boolean isNetworkAvailable(Context context) {
        return hasNetworkConnection(context);
    }

    /**
     * Only the mobile and Wi-Fi network types are looked at; a connection of any other type
     * reports false.
     */
    private static boolean hasNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo gprs = cm
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((gprs != null && gprs.isConnected()) || (wifi != null && wifi.isConnected())) {
            return true;
        }
        return false;
    }

    //判断系统语言是否是中文
    public static boolean isChineseLocale(Context context) {
        // Reads the language code of the configuration's primary locale.
        String lang = context.getResources().getConfiguration().locale.getLanguage();
        return lang.endsWith("zh");
    }

    /**
     * bytes to hex
     */
    public static String bytesToHex(byte[] bytes) {
        // Returns null, not an empty string, for null or empty input. Each byte is masked to
        // 0..255 and written as lower-case hex with a leading zero when needed, e.g. {0x0A, (byte)
        // 0xFF} becomes "0aff".
        StringBuilder sb = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();

    }

    /**
     * Hex to Bytes
     */
    public static byte[] hexToBytes(String hexString) {
        // Null or "" returns null. Upper-casing lets lower-case input match the digit table. The
        // length is halved with integer division, so an odd-length input drops its last character,
        // e.g. "0AF" becomes {0x0A}.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (hexCharToByte(hexChars[pos]) << 4 | hexCharToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * A digit's position in the table is its value, e.g. 'C' maps to 12.
     */
    private static byte hexCharToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Hex字符串转int
     */
    public static int hexToInt(String hexString) {
        // Reads the bytes big-endian, e.g. "01F4" gives {0x01, 0xF4}, so (0x01 << 8) | 0xF4 = 500.
        // Null or empty input returns 0.
        byte[] bs = hexToBytes(hexString);
        int result = 0;
        if (bs == null || bs.length == 0) {
            return result;
        }
        int len = bs.length;
        for (int i = 0; i < bs.length; i++) {
            result |= ((bs[i] & 0xFF) << (len - i - 1) * 8);
        }
        return result;
    }

    /**
     * 判断程序包是否安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Scans every installed package and compares names without regard to case.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);

        for (int i = 0; i < packageInfos.size(); i++) {
            String name = packageInfos.get(i).packageName;
            if (name.equalsIgnoreCase(packageName)) return true;
        }
        return false;
    }

    /**
     * 构建插入mediaStore的视频信息
     */
    private static ContentValues buildVideoValues(Context context, File saveFile, long startTime) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, saveFile.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, saveFile.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, startTime);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, startTime);
        values.put(MediaStore.Video.Media.DATE_ADDED, startTime);
        values.put(MediaStore.Video.Media.DATA, saveFile.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, saveFile.length());

        return values;
    }

    /**
     * The MIME type is always video/mp4, whatever the file holds. The returned URI is whatever
     * ContentResolver.insert gives back.
     */
    public static Uri insertVideoToMediaStore(Context context, String filePath) {

        File saveFile = new File(filePath);

        long startTime = System.currentTimeMillis();

        ContentResolver resolver = context.getContentResolver();
        ContentValues values = buildVideoValues(context, saveFile, startTime);

        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Log.e("----", String.valueOf(uri));

        return uri;
    }


    /**
     * 是否是小米手机
     */
    public static boolean isXiaomiDevice() {
        // Compares Build.MANUFACTURER without regard to case.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Never throws on bad input: null or empty gives 0.0, and text that can't be parsed prints its
     * stack trace and also gives 0.0, e.g. "3.7" gives 3.7 but "abc" gives 0.0.
     */
    public static Double toDoubleSafe(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0.0;
        }

        double doubleValue = 0.0;
        try {
            doubleValue = Double.parseDouble(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doubleValue;
    }

    /**
     * intValue truncates toward zero, e.g. "3.7" gives 3 and "-2.9" gives -2.
     */
    public static int toIntSafe(String value) {
        return toDoubleSafe(value).intValue();
    }


    /**
     * 获取或创建uuid
     */
    public static String getOrCreateUuid() {

        File uuidFile = null;
        try {
            uuidFile = FileUtil.getExternalOrCacheFile("uuid");
            String uuid = FileUtil.readFileToString(uuidFile);
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                FileUtil.writeStringToFile(uuid, uuidFile.getPath());
            }
            return uuid.toUpperCase();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }
}
