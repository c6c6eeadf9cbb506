/*
 * Refers to an ad space by an integer type and a string id.
 */
package unnamed;

public class AdSpaceRef {
    public int refType;
    public String refId;

    @Override
    public String toString() {
        return "{ \n type " + this.refType + ",\n" + "id" + this.refId + "\n } \n";
    }
}
