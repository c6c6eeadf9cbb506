package unnamed;

/**
 * Replacement for the Doodle library's DoodleColor (not served): a plain colour. Color.TRANSPARENT
 * erases.
 */
public class SolidColor implements BrushColor {
    private final int color;

    public SolidColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }
}
