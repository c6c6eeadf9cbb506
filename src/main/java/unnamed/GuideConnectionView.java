package unnamed;

/**
 * Marker contract: ties the view to MvpContract.View and adds no methods.
 */
public interface GuideConnectionView extends MvpContract.View{

}
