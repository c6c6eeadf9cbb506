package unnamed;

/**
 * Stand-in for the Flurry Ads SDK's UI task (not served).
 */
public abstract class UiTask implements Runnable {
    public abstract void execute();

    @Override
    public void run() {
        execute();
    }
}
