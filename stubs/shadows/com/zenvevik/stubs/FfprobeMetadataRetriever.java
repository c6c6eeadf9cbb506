package com.zenvevik.stubs;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * Stand-in for a phone's MediaMetadataRetriever (Robolectric's own knows no file): duration,
 * video size and frames of the real file, from ffprobe/ffmpeg (MediaProbe). Registered in
 * src/test/resources/robolectric.properties.
 */
@Implements(MediaMetadataRetriever.class)
public class FfprobeMetadataRetriever {
    private File file;
    private MediaProbe probe;

    @Implementation
    protected void setDataSource(String path) {
        file = MediaProbe.fileOf(path);
        probe = MediaProbe.of(file);
        if (probe == null) throw new IllegalArgumentException("cannot read " + path);
    }

    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        setDataSource(uri.toString());
    }

    @Implementation
    protected String extractMetadata(int key) {
        if (probe == null) return null;
        switch (key) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                return String.valueOf(probe.durationMs);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return probe.hasVideo ? String.valueOf(probe.width) : null;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return probe.hasVideo ? String.valueOf(probe.height) : null;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                // Always "0": the file's rotation tag is not read, while a phone reports the
                // recorded angle.
                return probe.hasVideo ? "0" : null;
            case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
                return probe.hasVideo ? "yes" : null;
            case MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO:
                return probe.hasAudio ? "yes" : null;
            default:
                return null;
        }
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        // option is ignored and the frame is decoded from timeUs. A phone's retriever picks the
        // previous, next or closest sync frame, or the closest frame, as option names.
        return probe == null ? null : probe.frame(file, timeUs);
    }

    @Implementation
    protected Bitmap getFrameAtTime() {
        return getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    @Implementation
    protected void release() {
        file = null;
        probe = null;
    }
}
