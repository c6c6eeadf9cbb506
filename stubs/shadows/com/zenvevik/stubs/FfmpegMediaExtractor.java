package com.zenvevik.stubs;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for a phone's MediaExtractor on local files: the real tracks and the real packets
 * (time, size, key frame) of the file as ffprobe lists them. The sample bytes themselves are not
 * read (the buffer is only sized); each track format carries the file and stream ("x-source",
 * "x-stream") so that FfmpegMediaMuxer can copy the real samples with ffmpeg. Registered in
 * src/test/resources/robolectric.properties.
 */
@Implements(MediaExtractor.class)
public class FfmpegMediaExtractor {
    private static class Track {
        MediaFormat format;
        final List<long[]> packets = new ArrayList<>(); // {ptsUs, size, key}
        int position;
    }

    private static final Map<String, List<String>> listings = new HashMap<>();
    private final List<Track> tracks = new ArrayList<>();
    private final Set<Integer> selected = new HashSet<>();

    /** ffprobe's stream and packet lines of a file, read once for each version of it (as MediaProbe.of). */
    private static synchronized List<String> listing(File file) {
        String key = MediaProbe.key(file);
        if (!listings.containsKey(key)) {
            listings.put(key, MediaProbe.text("ffprobe", "-v", "error", "-show_entries",
                    "stream=index,codec_type,codec_name,width,height,sample_rate,channels:packet=stream_index,pts_time,size,flags",
                    "-of", "compact", file.getPath()));
        }
        return listings.get(key);
    }

    @Implementation
    protected void setDataSource(String path) throws IOException {
        File file = MediaProbe.fileOf(path);
        if (MediaProbe.of(file) == null) throw new IOException("cannot read " + path);
        for (String line : listing(file)) {
            if (!line.startsWith("stream|")) continue;
            Map<String, String> s = MediaProbe.fields(line);
            Track track = new Track();
            String codec = s.get("codec_name");
            if ("video".equals(s.get("codec_type"))) {
                String mime = "h264".equals(codec) ? "video/avc" : "hevc".equals(codec) ? "video/hevc" : "video/" + codec;
                track.format = MediaFormat.createVideoFormat(mime, Integer.parseInt(s.get("width")), Integer.parseInt(s.get("height")));
            } else {
                String mime = "aac".equals(codec) ? "audio/mp4a-latm" : "audio/" + codec;
                track.format = MediaFormat.createAudioFormat(mime, Integer.parseInt(s.get("sample_rate")), Integer.parseInt(s.get("channels")));
            }
            track.format.setString("x-source", file.getPath());
            track.format.setInteger("x-stream", Integer.parseInt(s.get("index")));
            tracks.add(track);
        }
        for (String line : listing(file)) {
            Map<String, String> p = MediaProbe.fields(line);
            if (!line.startsWith("packet|") || !p.containsKey("pts_time") || "N/A".equals(p.get("pts_time"))) continue;
            tracks.get(Integer.parseInt(p.get("stream_index"))).packets.add(new long[]{
                    Math.round(Double.parseDouble(p.get("pts_time")) * 1e6), Long.parseLong(p.get("size")),
                    p.get("flags").startsWith("K") ? 1 : 0});
        }
        // Each track's packets are ordered by presentation time. For video with B-frames, samples
        // therefore come out with rising times. A phone's MediaExtractor gives them in decoding
        // order, whose times can go back.
        for (Track track : tracks) track.packets.sort((a, b) -> Long.compare(a[0], b[0]));
    }

    @Implementation
    protected int getTrackCount() {
        return tracks.size();
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        return tracks.get(index).format;
    }

    @Implementation
    protected void selectTrack(int index) {
        selected.add(index);
    }

    @Implementation
    protected void unselectTrack(int index) {
        if (index < 0 || index >= tracks.size()) throw new IllegalArgumentException("track " + index);
        selected.remove(index);
    }

    @Implementation
    protected void seekTo(long timeUs, int mode) {
        for (int index : selected) {
            Track track = tracks.get(index);
            int best = 0;
            for (int i = 0; i < track.packets.size(); i++) {
                long[] p = track.packets.get(i);
                if (p[2] == 0) continue;
                long pts = p[0], bestPts = track.packets.get(best)[0];
                boolean better = mode == MediaExtractor.SEEK_TO_PREVIOUS_SYNC ? pts <= timeUs
                        : mode == MediaExtractor.SEEK_TO_NEXT_SYNC ? pts >= timeUs && (bestPts < timeUs || pts < bestPts)
                        : Math.abs(pts - timeUs) < Math.abs(bestPts - timeUs);
                if (better) best = i;
            }
            track.position = best;
        }
    }

    private int current() {
        int found = -1;
        for (int index : selected) {
            Track track = tracks.get(index);
            if (track.position < track.packets.size() && (found < 0
                    || track.packets.get(track.position)[0] < tracks.get(found).packets.get(tracks.get(found).position)[0])) {
                found = index;
            }
        }
        return found;
    }

    private long[] packet() {
        int index = current();
        return index < 0 ? null : tracks.get(index).packets.get(tracks.get(index).position);
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        long[] p = packet();
        if (p == null) return -1;
        int size = (int) Math.min(p[1], buffer.capacity() - offset);
        buffer.limit(offset + size);
        buffer.position(offset);
        return size;
    }

    @Implementation
    protected long getSampleTime() {
        long[] p = packet();
        return p == null ? -1 : p[0];
    }

    @Implementation
    protected int getSampleFlags() {
        long[] p = packet();
        return p == null ? -1 : (int) p[2];
    }

    @Implementation
    protected int getSampleTrackIndex() {
        return current();
    }

    @Implementation
    protected boolean advance() {
        int index = current();
        if (index < 0) return false;
        tracks.get(index).position++;
        return current() >= 0;
    }

    @Implementation
    protected void release() {
        tracks.clear();
        selected.clear();
    }
}
