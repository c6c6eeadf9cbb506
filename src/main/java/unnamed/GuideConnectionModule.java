/*
 * Supplies a new GuideConnectionPresenter each time providePresenter is called.
 */
package unnamed;

public class GuideConnectionModule {

    public GuideConnectionPresenter providePresenter() {
        return new GuideConnectionPresenter();
    }

}
