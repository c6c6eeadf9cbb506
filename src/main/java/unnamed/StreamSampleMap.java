package unnamed;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.IsoTypeWriter;
import com.mp4parser.streaming.StreamingTrack;
import com.mp4parser.streaming.WriteOnlyBox;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Iterator;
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

  /**
   * A box holding one track's raw samples. The list is read from the owner's map on every call.
   */
  public static class TrackBox extends WriteOnlyBox {
    final StreamSampleMap owner;
    private final StreamingTrack streamingTrack;

    TrackBox(StreamSampleMap owner, String type, StreamingTrack streamingTrack) {
      super(type);
      this.owner = owner;
      this.streamingTrack = streamingTrack;
    }

    @Override
    public long getSize() {
      // 8 header bytes are 4 for the size and 4 for the type. Samples of 100 and 50 bytes give a
      // size of 158.
      long contentSize = 8;

      for (ByteBufferSource bb : owner.trackSamples.get(streamingTrack)) {
        contentSize += bb.getBuffer().remaining();
      }

      return contentSize;
    }

    @Override
    public void getBox(WritableByteChannel writableByteChannel) throws IOException {
      ArrayList<ByteBuffer> buffers = new ArrayList<>();
      long contentSize = 8L;

      ByteBuffer header;
      // header briefly holds each sample buffer, and the update step adds its remaining bytes to the
      // size.
      for (Iterator<ByteBufferSource> iterator = owner.trackSamples.get(streamingTrack).iterator(); iterator.hasNext(); contentSize += header.remaining()) {
        ByteBufferSource bb = iterator.next();
        header = bb.getBuffer();
        buffers.add(header);
      }

      header = ByteBuffer.allocate(8);
      IsoTypeWriter.writeUInt32(header, contentSize);
      header.put(IsoFile.fourCCtoBytes(getType()));
      ((Buffer) header).rewind();
      // The rewind above, cast to Buffer, moves the position from 8 back to 0 so all 8 header bytes
      // are written.
      writableByteChannel.write(header);

      for (ByteBuffer buffer : buffers) {
        writableByteChannel.write(buffer);
      }

    }
  }
}
