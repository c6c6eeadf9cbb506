/*
 * Turns a command string into an argument array and runs it asynchronously through FFmpegKit,
 * translating its callbacks into ExecuteCallback calls. loadLibrary can be called first, so a load
 * problem surfaces through LoadLibraryCallback.
 */
package unnamed;

import android.content.Context;

import com.seldeto.FFmpegKit;

/**
 * Runs ffmpeg commands given as one string of space-separated arguments (without the leading
 * "ffmpeg"), through the app's native ffmpeg (FFmpegKit).
 */
public class FfmpegExecutor {
    /** FFmpegKit needs no Context; the parameter matches the callers. */
    public FfmpegExecutor(Context context) {
    }

    /** Loads the native library now, so a missing one is reported before any command. */
    public void loadLibrary(LoadLibraryCallback callback) {
        try {
            // Catching Throwable also catches Errors such as UnsatisfiedLinkError or
            // ExceptionInInitializerError, which an Exception catch would miss.
            Class.forName(FFmpegKit.class.getName(), true, FFmpegKit.class.getClassLoader());
            callback.onLoaded();
        } catch (Throwable e) {
            callback.onLoadFailed(String.valueOf(e));
        }
    }

    public void execute(String cmd, final ExecuteCallback callback) {
        // Any run of whitespace splits arguments: " -i a.mp4  b.gif" becomes [-i, a.mp4, b.gif]
        // and then [ffmpeg, -i, a.mp4, b.gif], so no argument can contain a space.
        String[] args = cmd.trim().split("\\s+");
        String[] command = new String[args.length + 1];
        command[0] = "ffmpeg";
        System.arraycopy(args, 0, command, 1, args.length);
        FFmpegKit.executeAsync(command, new FFmpegKit.TaskCallback() {
            // The start of a run is not reported.
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int index) {
                // The progress index is passed on as decimal text.
                callback.onProgress(String.valueOf(index));
            }

            @Override
            public void onFinish(int ret) {
                // Exit code 0 is success; any other code, such as 1, becomes the failure "ffmpeg
                // exit 1".
                if (ret == 0) callback.onSuccess("ffmpeg exit 0");
                else callback.onFailure("ffmpeg exit " + ret);
            }
        });
    }
}
