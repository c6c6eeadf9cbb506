package com.zenvevik.stubs;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for a phone's MediaMuxer fed by FfmpegMediaExtractor: it notes which source streams
 * and which span of samples (first to last presentation time, and how many video samples) are
 * written, and on stop() copies those samples from the source file into the output MP4 with
 * ffmpeg (-c copy). stop()
 * without samples throws IllegalStateException, as on a phone. Registered in
 * src/test/resources/robolectric.properties; cuts() lists the spans written, in seconds.
 */
@Implements(MediaMuxer.class)
public class FfmpegMediaMuxer {
    private static final List<double[]> cuts = Collections.synchronizedList(new ArrayList<>());
    private String path;
    private final List<MediaFormat> formats = new ArrayList<>();
    private long first = -1, last = -1, previous = -1;
    private boolean started;
    private int videoSamples;

    /** The spans {first, last sample time} in seconds that muxers have written since the start. */
    public static List<double[]> cuts() {
        return cuts;
    }

    @Implementation
    protected void __constructor__(String path, int format) {
        this.path = path;
    }

    @Implementation
    protected int addTrack(MediaFormat format) {
        if (started) throw new IllegalStateException("muxer already started");
        formats.add(format);
        return formats.size() - 1;
    }

    /**
     * The body is empty, so the hint is dropped and no angle is checked. A phone's MediaMuxer
     * writes the rotation into the output. It throws for angles other than 0, 90, 180 and 270, or
     * when called after start().
     */
    @Implementation
    protected void setOrientationHint(int degrees) {
    }

    @Implementation
    protected void start() {
        started = true;
    }

    @Implementation
    protected void writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (!started) throw new IllegalStateException("muxer not started");
        // A trackIndex that addTrack never returned fails here in formats.get with
        // IndexOutOfBoundsException. A phone's muxer throws IllegalArgumentException for it.
        if (formats.get(trackIndex).getString(MediaFormat.KEY_MIME).startsWith("video/")) videoSamples++;
        if (first < 0 || info.presentationTimeUs < first) first = info.presentationTimeUs;
        if (info.presentationTimeUs > last) {
            previous = last;
            last = info.presentationTimeUs;
        }
    }

    @Implementation
    protected void stop() {
        if (!started || first < 0) throw new IllegalStateException("no samples written");
        started = false;
        long frame = previous >= 0 ? last - previous : 0;
        List<String> command = new ArrayList<>(java.util.Arrays.asList("ffmpeg", "-y", "-v", "error",
                "-ss", String.valueOf(first / 1e6), "-i", formats.get(0).getString("x-source")));
        for (MediaFormat format : formats) {
            command.add("-map");
            command.add("0:" + format.getInteger("x-stream"));
        }
        command.addAll(java.util.Arrays.asList("-c", "copy", "-t", String.valueOf((last + frame - first) / 1e6)));
        if (videoSamples > 0) command.addAll(java.util.Arrays.asList("-frames:v", String.valueOf(videoSamples)));
        command.add(path);
        MediaProbe.run(command.toArray(new String[0]));
        cuts.add(new double[]{first / 1e6, last / 1e6});
    }

    @Implementation
    protected void release() {
    }
}
