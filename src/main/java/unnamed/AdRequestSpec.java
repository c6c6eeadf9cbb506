/*
 * Lists the style codes and asset names an ad request asks for; toString prints a null list as
 * "null".
 */
package unnamed;

import java.util.List;

public class AdRequestSpec {
    public List<Integer> requestedStyles;
    public List<String> requestedAssets;

    @Override
    public String toString() {
        return "\n { \n " + "requestedStyles " + this.requestedStyles + ",\n " + "requestedAssets " + this.requestedAssets + "\n } \n ";
    }
}
