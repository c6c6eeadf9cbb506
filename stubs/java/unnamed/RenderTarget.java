package unnamed;

/**
 * Replacement for the Doodle library's IDoodleItem (cn.hzw.doodle.core, not served): the item a
 * Renderer sets a Paint up for; no members are called.
 */
public interface RenderTarget {
}
