package unnamed;

/**
 * Replacement for the Doodle library's IDoodle (cn.hzw.doodle.core, not served): a doodle
 * surface. Written by the mask editor's MaskDoodleView.
 */
public interface DoodleBrush {
    float getSize();
}
