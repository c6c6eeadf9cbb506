package unnamed;

/**
 * Implemented by determinate indicator views. The HUD calls it once when its dialog is set up.
 */
public interface ProgressListener {
    /**
     *
     * Set the progress
     *
     * @param progress the progress value
     */
    void onProgressChanged(float progress);
}
