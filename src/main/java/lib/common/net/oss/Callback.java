package lib.common.net.oss;

/**
 * What an OssUtils upload or download reports, on the OSS SDK's thread: progress, then success
 * (the object's address for an upload, its text for a download) or failure.
 */
public interface Callback {
    void onProgress(long currentSize, long totalSize);

    void onSuccess(String result);

    void onFailure(String message);
}
