/*
 * Holds one ad asset in public fields: name, AssetType, string value, width, height and a params
 * map. The params map starts empty rather than null. toString prints every field.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class AdAsset {
    public String name;
    public AssetType type;
    public String value;
    public Map<String, String> params = new HashMap<>();
    public int width;
    public int height;

    @Override
    public String toString() {
        return "\n { \n " + "name " + this.name + ",\n " + "type " + this.type + ",\n " + "value " + this.value + ",\n " + "width " + this.width + ",\n " + "height " + this.height + ",\n " + "params " + this.params + "\n } \n";
    }
}
