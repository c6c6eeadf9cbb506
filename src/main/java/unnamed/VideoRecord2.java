package unnamed;

/**
 * A firmware package from /api/moduleUpgrade, kept in the slots ModuleUpgradePresenter fills:
 * videoId = name, duration = version, name = url, path = md5, thumbnail = hmId (module type).
 */
public class VideoRecord2 {
    private String videoId;
    private double duration;
    private String name;
    private String path;
    private String thumbnail;

    public void setVideoId(String videoId) { this.videoId = videoId; }
    public double getDuration() { return duration; }
    public void setDuration(double duration) { this.duration = duration; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
}
