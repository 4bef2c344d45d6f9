/*
 * Plain data read back from DownloadStore; when no record exists, only id is set and the other
 * fields keep their defaults.
 */
package core.download;

/** A package's scheduled update download; id -1 when there is none. */
public class DownloadRecord {
    public long id = -1;
    public String packageName;
    public int versionCode;
    public int strategy;
    public String channel;
}
