/*
 * Result of FfmpegExecutor.loadLibrary: loaded, or the error text.
 */
package unnamed;

public interface LoadLibraryCallback {
    void onLoaded();

    void onLoadFailed(String error);
}
