/*
 * LiteOrm entity: each saved instance becomes one row of motion_state, and fields map to columns
 * by their names unless annotated. The setters only store values; the velocity and the other
 * figures are computed by whoever fills the object.
 */
package unnamed;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * One motion sample taken while recording with tracking on: the module's point, the phone's
 * angles, the velocity derived from the two newest samples and the module's image value, at
 * millsec into the video videoId.
 */
@Table("motion_state")
public class MotionState {
    /**
     * LiteOrm assigns the id on insert, so a new object leaves it at 0.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long id;
    private String videoId;
    /**
     * The column is named millsec while the field is timeMillis; queries must use the column name.
     */
    @Column("millsec")
    private long timeMillis;
    /**
     * xPoint and yPoint can be read back, unlike the angle fields, which have setters only.
     */
    private double xPoint;
    private double yPoint;
    private double xAngle;
    private double yAngle;
    private double xVelocity;
    private double yVelocity;
    /**
     * imgValue and videoId can be written but not read through this class.
     */
    private double imgValue;

    public void setVideoId(String videoId) { this.videoId = videoId; }
    public long getTimeMillis() { return timeMillis; }
    public void setTimeMillis(long timeMillis) { this.timeMillis = timeMillis; }
    public double getXPoint() { return xPoint; }
    public void setXPoint(double xPoint) { this.xPoint = xPoint; }
    public double getYPoint() { return yPoint; }
    public void setYPoint(double yPoint) { this.yPoint = yPoint; }
    public void setXAngle(double xAngle) { this.xAngle = xAngle; }
    public void setYAngle(double yAngle) { this.yAngle = yAngle; }
    public double getXVelocity() { return xVelocity; }
    public void setXVelocity(double xVelocity) { this.xVelocity = xVelocity; }
    public double getYVelocity() { return yVelocity; }
    public void setYVelocity(double yVelocity) { this.yVelocity = yVelocity; }
    public void setImgValue(double imgValue) { this.imgValue = imgValue; }
}
