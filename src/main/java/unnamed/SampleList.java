package unnamed;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.IsoTypeWriter;
import com.mp4parser.streaming.WriteOnlyBox;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SampleList implements CloseableSink {

  /**
   * SamplesBox writes these as a single box.
   */
  public List<ByteBufferSource> samples;

  @Override
  public void close() {
    // nothing to do
  }

  /**
   * A box made of every sample in the owner's list, with the header first and then the payloads.
   */
  public static class SamplesBox extends WriteOnlyBox {
    final SampleList owner;

    SamplesBox(SampleList owner, String type) {
      super(type);
      this.owner = owner;
    }

    @Override
    public long getSize() {
      return sizeOf(owner.samples);
    }

    @Override
    public void getBox(WritableByteChannel writableByteChannel) throws IOException {
      writeBox(writableByteChannel, getType(), owner.samples);
    }

    /**
     * 4 size bytes plus 4 type bytes, then each buffer's remaining bytes: samples of 100 and 50
     * bytes give 158.
     */
    static long sizeOf(List<ByteBufferSource> samples) {
      long contentSize = 8;

      for (ByteBufferSource bb : samples) {
        contentSize += bb.getBuffer().remaining();
      }

      return contentSize;
    }

    /**
     * Writes the samples as one box of the given type, with the header first and then the payloads.
     */
    static void writeBox(WritableByteChannel writableByteChannel, String type,
        List<ByteBufferSource> samples) throws IOException {
      ArrayList<ByteBuffer> buffers = new ArrayList<>();
      long contentSize = 8L;

      ByteBuffer header;
      // header briefly holds each sample buffer, and the update step adds its remaining bytes to
      // the size.
      for (Iterator<ByteBufferSource> iterator = samples.iterator(); iterator.hasNext(); contentSize += header.remaining()) {
        ByteBufferSource bb = iterator.next();
        header = bb.getBuffer();
        buffers.add(header);
      }

      // The header is written first but needs the summed size, so it is built only after the loop.
      header = ByteBuffer.allocate(8);
      IsoTypeWriter.writeUInt32(header, contentSize);
      header.put(IsoFile.fourCCtoBytes(type));
      // The rewind, cast to Buffer, moves the position from 8 back to 0 so all 8 header bytes are
      // written.
      ((Buffer) header).rewind();
      writableByteChannel.write(header);

      for (ByteBuffer buffer : buffers) {
        writableByteChannel.write(buffer);
      }

    }
  }
}
