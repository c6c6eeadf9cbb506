package ai.taro.action.sequence;

import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Waiting for the app's background work, touches, and reading a video's length with ffprobe. */
public final class Flow {
    private Flow() {
    }

    /** Runs the main looper until the condition holds (at most 60 s). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** A finger put down and lifted at (x, y) of the view. */
    public static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The length of a media file in seconds, and whether it has audio, from ffprobe. */
    public static double seconds(File file) {
        return Double.parseDouble(probe(file, "format=duration").trim());
    }

    public static boolean hasAudio(File file) {
        return probe(file, "stream=codec_type").contains("audio");
    }

    private static String probe(File file, String entries) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0",
                    file.getAbsolutePath()).start();
            StringBuilder out = new StringBuilder();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String line; (line = r.readLine()) != null; ) out.append(line).append('\n');
            }
            p.waitFor();
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
