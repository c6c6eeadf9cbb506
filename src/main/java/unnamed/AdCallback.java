/*
 * Pairs an event name with its list of action strings; toString prints both.
 */
package unnamed;

import java.util.List;

public class AdCallback {
    public String eventName;
    public List<String> actions;

    @Override
    public String toString() {
        return "\n { \n event " + this.eventName + ",\n" + "actions " + this.actions + "\n } \n";
    }
}
