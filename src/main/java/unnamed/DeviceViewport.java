/*
 * Describes the display: view and screen width and height, a float density and a
 * ScreenOrientation. toString prints one field per line without surrounding braces.
 */
package unnamed;

public class DeviceViewport {
    public int viewWidth;
    public int viewHeight;
    public int screenWidth;
    public int screenHeight;
    public float density;
    public ScreenOrientation screenOrientation;

    @Override
    public String toString() {
        return "viewWidth " + this.viewWidth + ",\n" + "viewHeight " + this.viewHeight + ",\n" + "screenWidth " + this.screenWidth + ",\n" + "screenHeight " + this.screenHeight + ",\n" + "density " + this.density + ",\n" + "screenOrientation " + this.screenOrientation + "\n";
    }
}
