/*
 * Lets the HUD push one colour to each of its indicator views.
 */
package unnamed;

/**
 * A HUD indicator view that takes the HUD's colour.
 */
public interface Indicator {
    void setColor(int color);
}
