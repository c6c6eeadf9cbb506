/*
 * Scope of a frequency cap: ad space, publisher or stream.
 */
package unnamed;

public enum CapType {
    ADSPACE,
    PUBLISHER,
    STREAM
}
