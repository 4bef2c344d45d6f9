package core.download;

/** Downloads an update's APK. */
public interface Downloader {
}
