/*
 * One frequency-cap entry: scope, id, serve and expiration times, stream cap duration, remaining
 * and total cap counts, and a duration-type code. FrequencyCapState copies these fields.
 * AdStatsTracker uses capId as its map key and streamCapDurationMillis as the time-to-live for its
 * stats.
 */
package unnamed;

public class FrequencyCapInfo {
    public CapType capType;
    public String capId;
    public long serveTimeMillis;
    public long expirationTimeMillis;
    public long streamCapDurationMillis;
    public int capRemaining;
    public int totalCap;
    public int capDurationType;

    @Override
    public String toString() {
        return "\n { \n " + "capType " + this.capType + ",\n " + "id " + this.capId + ",\n " + "serveTime " + this.serveTimeMillis + ",\n " + "expirationTime " + this.expirationTimeMillis + ",\n " + "streamCapDurationMillis " + this.streamCapDurationMillis + ",\n " + "capRemaining " + this.capRemaining + ",\n " + "totalCap " + this.totalCap + ",\n " + "capDurationType " + this.capDurationType + "\n } \n";
    }
}
