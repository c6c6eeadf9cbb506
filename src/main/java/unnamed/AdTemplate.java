package unnamed;

import java.util.List;

/**
 * Ad template: a style code, its AdAsset list and a template string, all printed by toString.
 */
public class AdTemplate {
    public int style;
    public List<AdAsset> assets;
    public String template;

    @Override
    public String toString() {
        return "\n { \n " + "style " + this.style + ",\n " + "assets " + this.assets + ",\n " + "template " + this.template + "\n } \n";
    }
}
