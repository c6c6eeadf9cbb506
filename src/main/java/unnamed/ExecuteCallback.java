/*
 * Reports an ffmpeg run: progress as text, then one final success or failure.
 */
package unnamed;

/** The outcome of one FfmpegExecutor command, on the main thread. */
public interface ExecuteCallback {
    void onProgress(String msg);

    void onFailure(String msg);

    void onSuccess(String msg);
}
