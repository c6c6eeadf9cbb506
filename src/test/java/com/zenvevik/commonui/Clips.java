/*
 * Test helpers that make real MP4 clips with the ffmpeg command line and register them as gallery
 * videos in MediaStore and the video_record table. They also pump the Robolectric main looper
 * until asynchronous work finishes, and read clip properties back with ffprobe. make writes the
 * file, record makes it visible to the app, and probe checks what the app produced. clearGallery
 * resets the table between tests.
 */
package com.zenvevik.commonui;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.SystemUtils;
import unnamed.VideoDatabaseHelper;

/** Test clips made with Debian's ffmpeg, recorded into the app as the recorder does. */
public final class Clips {
    /**
     * A real MP4 as a phone records it: H.264 without B-frames, 160x90, 10 fps, a key frame each
     * second, and an AAC tone when audio is true.
     */
    public static File make(String name, int seconds, boolean audio) throws Exception {
        // The clip goes under DCIM of the emulated external storage; -y lets a later clip of the
        // same name overwrite it.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name + ".mp4");
        file.getParentFile().mkdirs();
        // -t comes after both inputs, so it bounds the output to the given seconds; -g 10 at 10
        // fps puts a key frame every second; -an drops the sine input when audio is false.
        ProcessBuilder ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=size=160x90:rate=10", "-f", "lavfi", "-i", "sine=frequency=440", "-t", String.valueOf(seconds),
                "-c:v", "libx264", "-g", "10", "-bf", "0", "-pix_fmt", "yuv420p", "-c:a", "aac", audio ? "-shortest" : "-an",
                file.getPath()).redirectErrorStream(true);
        if (ffmpeg.start().waitFor() != 0) throw new IllegalStateException("ffmpeg failed");
        return file;
    }

    /** Inserts the clip into MediaStore and video_record (type 0, as VideoCaptureFragment.save). */
    public static String record(File clip) {
        // Gives a 32-character hex id, random so that clips with the same name still get distinct
        // rows.
        String id = UUID.randomUUID().toString().replace("-", "");
        VideoDatabaseHelper.getInstance().insertVideoDefault(id, clip.getPath(),
                String.valueOf(SystemUtils.insertVideoToMediaStore(RuntimeEnvironment.getApplication(), clip.getPath())), 0);
        return id;
    }

    /** A fresh gallery: the app keeps its database helper in a static across tests. */
    public static void clearGallery() {
        // A null where clause deletes every row; the clip files and their MediaStore entries stay.
        VideoDatabaseHelper.getInstance().getWritableDatabase().delete("video_record", null, null);
    }

    /** Runs the main looper (10 ms of clock per step) until the condition holds, at most 60 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        // The condition is checked before any idling, so one that already holds returns at once.
        // Each pass advances the looper clock by 10 ms and sleeps 10 ms of real time, so worker
        // threads and external processes can progress.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** ffprobe's figure for a stream entry (e.g. "format=duration", "stream=codec_type"). */
    public static String probe(File file, String entry) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entry, "-of",
                "default=nw=1:nk=1", file.getPath()).start();
        // The \A delimiter makes the whole output one token. Empty output yields an empty string,
        // and several values come back one per line, like "video\naudio".
        try (InputStream in = p.getInputStream(); Scanner s = new Scanner(in).useDelimiter("\\A")) {
            return s.hasNext() ? s.next().trim() : "";
        }
    }
}
