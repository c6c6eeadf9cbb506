package unnamed;

import java.io.Closeable;

/**
 * Allows to clean up resources.
 */
public interface CloseableSink extends Closeable {

}
