/*
 * Serializable holder for one video_record row plus the ids of its sub_video_record children,
 * filled field by field in VideoDatabaseHelper.queryVideos.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class VideoRecord implements Serializable {
    private String id;
    private String path;
    private String uri;
    /**
     * Milliseconds since the epoch, from the create_time column.
     */
    private long createTime;
    private int videoType;
    private int videoTime;
    /**
     * Ids of sub_video_record rows whose parent_id equals id; queryVideos sets an empty list, not
     * null, when there are none.
     */
    private List<String> subIds;

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSubIds(List<String> subIds) {
        this.subIds = subIds;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }


    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }


}
