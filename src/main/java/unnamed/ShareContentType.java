/*
 * Lists the kinds of content a share can carry.
 */
package unnamed;

/** What a relay activity shares; passed in its intent as the Serializable extra "type". */
public class ShareContentType {
    public enum ShareType {
        Text, Photo, Webpage, Video, Music, App
    }
}
