/*
 * Hashes the given text with MD5 through MessageDigest and hex-formats the digest with
 * SystemUtils.bytesToHex.
 */
package unnamed;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs request parameters: the MD5 of the joined text, as 32 lower-case hex digits.
 */
public class SignUtil {
    public static String sign(String text) throws NoSuchAlgorithmException {
        // UTF-8 is fixed so the digest does not depend on the platform's default charset. Every
        // Java platform must support MD5, so the declared exception is not expected in practice.
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
        return SystemUtils.bytesToHex(digest);
    }
}
