package unnamed;

/**
 * Replacement for the Doodle library's IDoodleColor (not served): the colour a stroke is painted
 * with.
 */
public interface BrushColor {
    int getColor();
}
