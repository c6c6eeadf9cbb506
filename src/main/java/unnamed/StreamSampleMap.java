/*
 * Keeps each streaming track's sample list in a shared map, and TrackBox sizes and writes one
 * track's samples through SampleList.SamplesBox.
 */
package unnamed;

import com.mp4parser.streaming.StreamingTrack;
import com.mp4parser.streaming.WriteOnlyBox;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;
import java.util.List;
import java.util.Map;

/**
 * Holds samples per track. TrackBox writes each track's list as one box.
 */
public class StreamSampleMap implements CloseableSink {

  public Map<StreamingTrack, List<ByteBufferSource>> trackSamples;

  @Override
  public void close() {
    // nothing to do here
  }

  public static class TrackBox extends WriteOnlyBox {
    final StreamSampleMap owner;
    /**
     * Key into owner.trackSamples, read again on every getSize and getBox call, so changes to the
     * map after construction show up in both.
     */
    private final StreamingTrack streamingTrack;

    TrackBox(StreamSampleMap owner, String type, StreamingTrack streamingTrack) {
      super(type);
      this.owner = owner;
      this.streamingTrack = streamingTrack;
    }

    @Override
    public long getSize() {
      // Counts an 8-byte header plus each of this track's buffers' remaining bytes.
      return SampleList.SamplesBox.sizeOf(owner.trackSamples.get(streamingTrack));
    }

    @Override
    public void getBox(WritableByteChannel writableByteChannel) throws IOException {
      SampleList.SamplesBox.writeBox(writableByteChannel, getType(), owner.trackSamples.get(streamingTrack));
    }
  }
}
