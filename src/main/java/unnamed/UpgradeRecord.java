/*
 * A database row that the LiteOrm annotations map to the table upgrade_info. Setters fill a record
 * before it is saved; only path and version have getters for reading it back. type separates the
 * app package from firmware packages.
 */
package unnamed;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * A downloaded upgrade package: the app APK (type "00") or a module firmware zip (type = hmId,
 * "01" for the TARO-M1), stored once its md5 matched.
 */
@Table("upgrade_info")
public class UpgradeRecord {
    /**
     * With AUTO_INCREMENT the database assigns id on insert, so a new record leaves it at 0.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long id;
    private String md5;
    private String path;
    private String url;
    private String version;
    private String type;
    /**
     * Stored as a string; its format is whatever the caller writes.
     */
    private String dateTime;

    public String getPath() {
        return path;
    }

    public String getVersion() {
        return version;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
