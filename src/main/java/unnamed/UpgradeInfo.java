/*
 * A mutable holder for one offered release, filled through setters and read back through getters.
 * forceUpgrade and isUpgrade are int flags rather than booleans. The version is kept twice: as the
 * double versionNum and as the string versionChar.
 */
package unnamed;

/**
 * The app version offered by the server's /api/newUpgrade.
 */
public class UpgradeInfo {
    private int forceUpgrade;
    private String notes;
    private String name;
    private String versionChar;
    private double versionNum;
    private int isUpgrade;
    private String url;
    /**
     * The digest that goes with the file at url.
     */
    private String md5;

    public int getForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(int forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersionChar(String versionChar) {
        this.versionChar = versionChar;
    }

    public double getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(double versionNum) {
        this.versionNum = versionNum;
    }

    public void setIsUpgrade(int isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
