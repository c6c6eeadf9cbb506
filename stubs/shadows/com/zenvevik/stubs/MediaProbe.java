package com.zenvevik.stubs;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for what a phone's media framework reads from a video file: its duration, size and
 * frames, given by Debian's ffprobe and ffmpeg on the real file. Used by the MediaMetadataRetriever
 * and MediaPlayer stand-ins (FfprobeMetadataRetriever, FfprobeMediaPlayer).
 */
public final class MediaProbe {
    public final long durationMs;
    public final int width, height;
    public final boolean hasVideo, hasAudio;
    private static final Map<String, MediaProbe> cache = new HashMap<>();

    private MediaProbe(long durationMs, int width, int height, boolean hasVideo, boolean hasAudio) {
        this.durationMs = durationMs;
        this.width = width;
        this.height = height;
        this.hasVideo = hasVideo;
        this.hasAudio = hasAudio;
    }

    /** The file behind a path, a file:// Uri or the app's FileProvider content:// Uri, else null. */
    public static File fileOf(String source) {
        Uri uri = Uri.parse(source);
        // Content Uris resolve only through the support library's FileProvider path strategy. Any
        // other provider gives null, where a phone's ContentResolver opens any provider's Uri.
        if ("content".equals(uri.getScheme())) {
            try {
                Context context = RuntimeEnvironment.getApplication();
                Class<?> provider = Class.forName("android.support.v4.content.FileProvider");
                Method strategyOf = provider.getDeclaredMethod("getPathStrategy", Context.class, String.class);
                strategyOf.setAccessible(true);
                Object strategy = strategyOf.invoke(null, context, uri.getAuthority());
                Method fileFor = strategy.getClass().getMethod("getFileForUri", Uri.class);
                fileFor.setAccessible(true);
                return (File) fileFor.invoke(strategy, uri);
            } catch (Exception e) {
                return null;
            }
        }
        if (uri.getScheme() == null) return new File(source);
        return "file".equals(uri.getScheme()) ? new File(uri.getPath()) : null;
    }

    /** Figures of a readable media file, or null. */
    public static synchronized MediaProbe of(File file) {
        if (file == null || !file.isFile() || file.length() == 0) return null;
        String key = key(file);
        if (cache.containsKey(key)) return cache.get(key);
        String out = new String(run("ffprobe", "-v", "error", "-show_entries",
                "format=duration:stream=codec_type,width,height", "-of", "default=nw=1", file.getPath()));
        double duration = -1;
        int width = 0, height = 0;
        boolean video = false, audio = false, inVideo = false;
        for (String line : out.split("\n")) {
            String[] kv = line.trim().split("=", 2);
            if (kv.length < 2) continue;
            if (kv[0].equals("codec_type")) {
                inVideo = kv[1].equals("video");
                video |= inVideo;
                audio |= kv[1].equals("audio");
            } else if (inVideo && kv[0].equals("width") && width == 0) {
                width = Integer.parseInt(kv[1]);
            } else if (inVideo && kv[0].equals("height") && height == 0) {
                height = Integer.parseInt(kv[1]);
            } else if (kv[0].equals("duration") && !kv[1].equals("N/A")) {
                duration = Double.parseDouble(kv[1]);
            }
        }
        MediaProbe probe = duration < 0 ? null : new MediaProbe(Math.round(duration * 1000), width, height, video, audio);
        cache.put(key, probe);
        return probe;
    }

    /** A file's cache key: its path and version (length and time of its last change). */
    static String key(File file) {
        return file.getAbsolutePath() + ":" + file.length() + ":" + file.lastModified();
    }

    /** The frame at timeUs (the first one for a negative time), or null. */
    public Bitmap frame(File file, long timeUs) {
        if (!hasVideo) return null;
        // A negative time gives the frame at 0 s. A phone's retriever, given a negative time,
        // ignores time and option and may return any frame it takes as representative.
        byte[] raw = run("ffmpeg", "-v", "error", "-ss", String.valueOf(Math.max(0, timeUs) / 1e6), "-i", file.getPath(),
                "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "argb", "-");
        if (raw.length < width * height * 4) return null;
        int[] colors = new int[width * height];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = (raw[4 * i] & 0xff) << 24 | (raw[4 * i + 1] & 0xff) << 16
                    | (raw[4 * i + 2] & 0xff) << 8 | (raw[4 * i + 3] & 0xff);
        }
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
    }

    /** The lines a command prints. */
    static List<String> text(String... command) {
        List<String> lines = new ArrayList<>();
        for (String line : new String(run(command)).split("\n")) if (!line.trim().isEmpty()) lines.add(line.trim());
        return lines;
    }

    /** The key=value fields of one ffprobe compact line. */
    static Map<String, String> fields(String line) {
        Map<String, String> fields = new HashMap<>();
        for (String field : line.split("\\|")) {
            String[] kv = field.split("=", 2);
            if (kv.length == 2) fields.put(kv[0], kv[1]);
        }
        return fields;
    }

    static byte[] run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectInput(new File("/dev/null"))
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[65536];
            try (InputStream in = process.getInputStream()) {
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            process.waitFor();
            return out.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
