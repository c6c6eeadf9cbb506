package unnamed;

import java.util.List;

public class SampleList implements CloseableSink {

  /**
   * SampleList$1 writes these as a single box.
   */
  public List<ByteBufferSource> samples;

  @Override
  public void close() {
    // nothing to do
  }
}
