package unnamed;

/**
 * Marker contract: ties the view to MvpContract.View2 and adds no methods.
 */
public interface GuideConnectionView extends MvpContract.View2{

}
