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

/**
 * A box made of every sample in the owner's list, with the header first and then the payloads.
 */
public class SampleList$1 extends WriteOnlyBox {
  final SampleList owner;

  SampleList$1(SampleList owner, String type) {
    super(type);
    this.owner = owner;
  }

  @Override
  public long getSize() {
    // 4 size bytes plus 4 type bytes, then each buffer's remaining bytes.
    long contentSize = 8;

    for (ByteBufferSource bb : owner.samples) {
      contentSize += (long) bb.getBuffer().remaining();
    }

    return contentSize;
  }

  @Override
  public void getBox(WritableByteChannel writableByteChannel) throws IOException {
    ArrayList buffers = new ArrayList();
    long contentSize = 8L;

    ByteBuffer header;
    for (Iterator iterator = owner.samples.iterator(); iterator.hasNext(); contentSize += (long) header.remaining()) {
      ByteBufferSource bb = (ByteBufferSource) iterator.next();
      header = bb.getBuffer();
      buffers.add(header);
    }

    // The header is written first but needs the summed size, so it is built only after the loop.
    header = ByteBuffer.allocate(8);
    IsoTypeWriter.writeUInt32(header, contentSize);
    header.put(IsoFile.fourCCtoBytes(getType()));
    ((Buffer) header).rewind();
    writableByteChannel.write(header);
    Iterator bufferIterator = buffers.iterator();

    while (bufferIterator.hasNext()) {
      ByteBuffer buffer = (ByteBuffer) bufferIterator.next();
      writableByteChannel.write(buffer);
    }

  }
}
