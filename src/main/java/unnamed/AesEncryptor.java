/*
 * Encodes text as UTF-8, encrypts it with a fixed key and returns single-line Base64, passing on
 * any exception the cipher throws.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the binding log's JSON before upload: AES/ECB/PKCS5 with a 128-bit key, Base64 text.
 * The project does not hold the server's key, so the key stays a placeholder.
 */
public class AesEncryptor {
    private static final String KEY = "YOUR_AES_KEY_16B";

    public static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Arrays.copyOf fits the key bytes to exactly 16, cutting longer keys and padding shorter
        // ones with zero bytes, so AES always gets a 128-bit key.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(KEY.getBytes(StandardCharsets.UTF_8), 16), "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
