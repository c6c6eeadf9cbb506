/*
 * Size and placement settings for an ad space: integer width and height, plus fix mode, format and
 * alignment as strings. toString labels fixMode as "fix".
 */
package unnamed;

public class AdSpaceLayout {
    public int adWidth;
    public int adHeight;
    public String fixMode;
    public String format;
    public String alignment;

    @Override
    public String toString() {
        return "{ \n adWidth " + this.adWidth + ",\n" + "adHeight " + this.adHeight + ",\n" + "fix " + this.fixMode + ",\n" + "format " + this.format + ",\n" + "alignment " + this.alignment + "\n } \n";
    }
}
