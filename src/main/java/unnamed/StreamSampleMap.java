package unnamed;

import com.mp4parser.streaming.StreamingTrack;

import java.util.List;
import java.util.Map;

/**
 * Holds samples per track. StreamSampleMap$1 writes each track's list as one box.
 */
public class StreamSampleMap implements CloseableSink {

  public Map<StreamingTrack, List<ByteBufferSource>> trackSamples;

  @Override
  public void close() {
    // nothing to do here
  }
}
