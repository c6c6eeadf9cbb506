/*
 * Lets whoever starts a share learn its result per platform, with an error message on failure.
 */
package unnamed;

/** The outcome of one share: exactly one of these is called. */
public interface ShareResultCallback {
    void onSuccess(SharePlatform.Platform platform);

    void onFailure(SharePlatform.Platform platform, String msg);

    void onCancel(SharePlatform.Platform platform);
}
