/*
 * Lists the share destinations reported back to callers.
 */
package unnamed;

/** The platforms a share can go to, as reported to ShareResultCallback. */
public class SharePlatform {
    public enum Platform {
        WeChat, Sina, QQ, Facebook, Douyin
    }
}
