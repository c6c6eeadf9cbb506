/*
 * Copies a time range of a media file's audio and/or video tracks into a new MPEG-4 file without
 * re-encoding. MediaExtractor reads compressed samples from the selected tracks, each of which is
 * registered with a MediaMuxer. The rotation metadata is copied as an orientation hint and the
 * extractor seeks to the start. Samples are then written until the input ends or the range is
 * exceeded.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class VideoCutter {

    /**
     * Copies the selected audio and/or video tracks of sourcePath into dstPath,
     * starting at startUs and stopping after endUs (both in microseconds, 0 for no limit).
     */
    public static void cutSegment(String sourcePath, String dstPath, long startUs, long endUs, boolean keepAudio, boolean keepVideo) throws IOException {
        MediaExtractor extractor = new MediaExtractor();

        extractor.setDataSource(sourcePath);
        int trackCount = extractor.getTrackCount();

        MediaMuxer muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // Maps each extractor track index to its muxer track index. Only selected tracks are
        // added, and only they yield samples, so every lookup at write time finds an entry.
        HashMap<Integer, Integer> indexMap = new HashMap<>(trackCount);
        int maxBufferSize = -1;
        int videoTrack = -1;
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            boolean selectCurrentTrack = false;
            if (mime.startsWith("audio/") && keepAudio) {
                format.setInteger(MediaFormat.KEY_IS_ADTS, 1);
                format.setInteger(MediaFormat.KEY_AAC_PROFILE,
                        MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                selectCurrentTrack = true;
            } else if (mime.startsWith("video/") && keepVideo) {
                format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
                format.setInteger(MediaFormat.KEY_PROFILE,
                        MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
                format.setInteger(MediaFormat.KEY_LEVEL,
                        MediaCodecInfo.CodecProfileLevel.AVCLevel51);
                videoTrack = i;
                selectCurrentTrack = true;
            }
            if (selectCurrentTrack) {
                extractor.selectTrack(i);
                // All tracks must be added before muxer.start().
                int dstIndex = muxer.addTrack(format);
                indexMap.put(i, dstIndex);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    int newSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                    // Keeps the largest input size among the selected tracks, so 8192 and 65536
                    // give 65536.
                    maxBufferSize = newSize > maxBufferSize ? newSize : maxBufferSize;
                }
            }
        }
        if (maxBufferSize < 0) {
            // A 1 MiB fallback applies when no selected track reports a maximum input size,
            // including when nothing was selected.
            maxBufferSize = 1024 * 1024;
        }
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

        mediaMetadataRetriever.setDataSource(sourcePath);
        String degreesString = mediaMetadataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        if (degreesString != null) {
            int degrees = Integer.parseInt(degreesString);
            if (degrees >= 0) {
                // The hint is set before muxer.start(), where MediaMuxer requires it.
                muxer.setOrientationHint(degrees);
            }
        }

        if (startUs > 0) {
            // Seeks to the nearest sync sample, so output can begin slightly before or after
            // startUs; with 0 reading starts at the beginning.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        }


         ByteBuffer buffer = ByteBuffer.allocate(maxBufferSize);
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // time of the first sample when it is a key frame
        long startTimeUs = 0;
        int sampleCount = 0;

        try {
            muxer.start();
            while (true) {
                bufferInfo.offset = 0;
                // A negative size signals the end of all selected tracks.
                bufferInfo.size = extractor.readSampleData(buffer, 0);

                if (bufferInfo.size < 0) {
                    if (videoTrack >= 0) extractor.unselectTrack(videoTrack);
                    bufferInfo.size = 0;
                    break;
                } else {
                    bufferInfo.presentationTimeUs = extractor.getSampleTime();
                    bufferInfo.flags = extractor.getSampleFlags();
                    // The flags must equal exactly BUFFER_FLAG_KEY_FRAME; a first sample with
                    // extra flags or no key flag leaves startTimeUs at 0.
                    if (sampleCount == 0 && bufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
                        startTimeUs = bufferInfo.presentationTimeUs;
                    }
                    // Keeps endUs - startUs of output measured from the first key frame. With
                    // startUs 2,000,000, endUs 5,000,000 and a first key frame at 1,900,000, it
                    // stops at the first sample after 4,900,000.
                    if (endUs > 0 && bufferInfo.presentationTimeUs > (startTimeUs + endUs - startUs)) {
                        break;
                    }
                    muxer.writeSampleData(indexMap.get(extractor.getSampleTrackIndex()),
                            buffer, bufferInfo);
                    // Moves on to the next sample of any selected track.
                    extractor.advance();
                    sampleCount++;
                }
            }
        } catch (IllegalStateException ignored) {
        } finally {
            // Also reached after an IllegalStateException, which the empty catch swallows; stop()
            // finalizes the file before release() frees the muxer.
            muxer.stop();
            muxer.release();
        }
    }
}
