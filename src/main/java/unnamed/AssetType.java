/*
 * Kinds of ad asset: string, image, VAST video, plain video and rich media.
 */
package unnamed;

public enum AssetType {
    STRING,
    IMAGE,
    VIDEO,
    VAST_VIDEO,
    RICH_MEDIA
}
