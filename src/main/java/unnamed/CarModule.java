/*
 * Creates a fresh CarPresenter on every call; CarComponent caches the first one.
 */
package unnamed;

public class CarModule {

    public CarPresenter providePresenter() {
        return new CarPresenter();
    }

}
