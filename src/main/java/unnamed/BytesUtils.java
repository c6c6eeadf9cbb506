/*
 * Formats byte arrays as upper-case hex text, on top of SystemUtils.bytesToHex.
 */
package unnamed;

import java.util.Locale;

public class BytesUtils {

    /** Upper-case hex, no separators ("FFEE03..."); "" for null or no bytes. */
    public static String bytesToString(byte[] bytes) {
        String hex = SystemUtils.bytesToHex(bytes);
        // Locale.ROOT keeps the case mapping independent of the device locale.
        return hex == null ? "" : hex.toUpperCase(Locale.ROOT);
    }
}
