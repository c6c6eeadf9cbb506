/*
 * Asset settings: an asset URL, a cache size, a maximum asset size and a maximum bit rate, in the
 * units their names give. toString prints each one.
 */
package unnamed;

public class AssetConfiguration {
    public String sdkAssetUrl;
    public int cacheSizeMb;
    public int maxAssetSizeKb;
    public int maxBitRateKbps;

    @Override
    public String toString() {
        return "\n { \n" + "sdkAssetUrl " + this.sdkAssetUrl + ",\n " + "cacheSizeMb " + this.cacheSizeMb + ",\n " + "maxAssetSizeKb " + this.maxAssetSizeKb + ",\n " + "maxBitRateKbps " + this.maxBitRateKbps + "\n } \n";
    }
}
