/*
 * Carries an ad response: ad units, frequency-cap entries, error strings and a configuration
 * container. toString prints the cap list under the label frequencyCapResponseInfoList, not its
 * field name.
 */
package unnamed;

import java.util.List;

public class AdResponse {
    public List<AdUnit> adUnits;
    public List<FrequencyCapInfo> frequencyCapInfoList;
    public List<String> errors;
    public ConfigurationContainer configuration;

    @Override
    public String toString() {
        return "{ \n" + "adUnits " + this.adUnits + ",\n" + "frequencyCapResponseInfoList " + this.frequencyCapInfoList + ",\n" + "errors " + this.errors + ",\n" + "configuration " + this.configuration + " \n } \n";
    }
}
