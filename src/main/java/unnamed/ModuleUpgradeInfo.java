/*
 * Mutable record with plain getters and setters; nothing is checked when a value is set.
 */
package unnamed;

/**
 * A firmware package from /api/moduleUpgrade, as ModuleUpgradePresenter fills it; hmId is the
 * module type.
 */
public class ModuleUpgradeInfo {
    /**
     * name can be set but not read here.
     */
    private String name;
    /**
     * Stored as a double, so versions compare numerically: 1.10 equals 1.1 and is less than 1.2.
     */
    private double version;
    private String url;
    private String md5;
    private String hmId;

    public void setName(String name) { this.name = name; }
    public double getVersion() { return version; }
    public void setVersion(double version) { this.version = version; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public String getHmId() { return hmId; }
    public void setHmId(String hmId) { this.hmId = hmId; }
}
