package com.zenvevik.stubs;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for a phone's MediaPlayer on local files: Robolectric's simulated player, told the
 * real duration and video size of the file (ffprobe, MediaProbe); a file that cannot be read fails setDataSource
 * with an IOException as on a phone. Other sources (resources, URLs) are left to Robolectric.
 * Registered in src/test/resources/robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class FfprobeMediaPlayer extends ShadowMediaPlayer {
    private MediaProbe probe;

    @Override
    public void setDataSource(DataSource dataSource) throws IOException {
        String source = ReflectionHelpers.getField(dataSource, "dataSource");
        File file = MediaProbe.fileOf(source);
        probe = MediaProbe.of(file);
        if (probe != null) addMediaInfo(dataSource, new MediaInfo((int) probe.durationMs, 0));
        else if (file != null) throw new IOException("cannot read " + source);
        super.setDataSource(dataSource);
    }

    @Implementation
    protected int getVideoWidth() {
        // For sources other than readable local files this stays 0 even after preparing, while a
        // phone's player reports the stream's video width.
        return probe == null ? 0 : probe.width;
    }

    @Implementation
    protected int getVideoHeight() {
        return probe == null ? 0 : probe.height;
    }
}
