/*
 * Holds one ad unit's data: guid, content string, AdSpaceLayout, event callbacks, caching mode,
 * asset expiration time, asset allow and deny lists, binding type and display type. toString
 * prints every field. Some labels differ from the field names, such as cachingEnum for cachingMode
 * and binding for bindingType.
 */
package unnamed;

import java.util.List;

public class AdUnitPayload {
    public String adGuid;
    public String content;
    public AdSpaceLayout adSpaceLayout;
    public List<AdCallback> callbacks;
    public int cachingMode;
    public long assetExpirationTimestampUtcMillis;
    public List<String> cacheWhitelistedAssets;
    public List<String> cacheBlacklistedAssets;
    public int bindingType;
    public String displayType;

    @Override
    public String toString() {
        return "{\n binding" + this.bindingType + ",\n" + "display " + this.displayType + ",\n" + "content " + this.content + ",\n" + "adSpaceLayout " + this.adSpaceLayout + ",\n" + "callbacks " + this.callbacks + ",\n" + "adGuid " + this.adGuid + ",\n" + "cachingEnum " + this.cachingMode + ",\n" + "assetExpirationTimestampUTCMillis " + this.assetExpirationTimestampUtcMillis + ",\n" + "cacheWhitelistedAssets " + this.cacheWhitelistedAssets + ",\n" + "cacheBlacklistedAssets " + this.cacheBlacklistedAssets + "\n}\n";
    }
}
