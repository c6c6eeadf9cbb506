/*
 * Wraps one AssetConfiguration; toString nests its printed form.
 */
package unnamed;

public class ConfigurationContainer {
    public AssetConfiguration configuration;

    @Override
    public String toString() {
        return "{ \n configuration " + this.configuration + " \n } \n ";
    }
}
