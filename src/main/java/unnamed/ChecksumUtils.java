/*
 * Sums frame bytes into a 16-bit checksum.
 */
package unnamed;

/**
 * Checksum of the TARO-M1 frames: plain 16-bit sum of the bytes data[0..length).
 * The sender writes it big-endian into the last 2 bytes of the frame.
 */
public class ChecksumUtils {

    public static int computeChecksum(byte[] data, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            // & 0xFF reads each byte unsigned: bytes FF 01 sum to 256, giving 0x0100; without the
            // mask FF would add -1.
            sum += data[i] & 0xFF;
        }
        return sum & 0xFFFF;
    }
}
