package unnamed;

import java.nio.ByteBuffer;

/**
 * The ByteBufferSource is responsible for presenting a sample as {@link ByteBuffer}.
 */
public interface ByteBufferSource {
    /**
     * The boxes count and write the remaining bytes of this buffer.
     */
    ByteBuffer getBuffer();
}
