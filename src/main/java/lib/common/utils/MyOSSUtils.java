package lib.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import lib.common.net.oss.Callback;
import lib.common.net.oss.OssUtils;

/**
 * One bucket and object key (as the server hands them out, see getAliyunBucket) over OssUtils:
 * upload a picture under the key, or download the object that the key names. Results arrive on
 * the main thread.
 */
public class MyOSSUtils {
    private final String bucketName;
    private final String objectKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MyOSSUtils(String bucketName, String objectKey) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
    }

    public static MyOSSUtils getInstance(String bucketName, String objectKey) {
        return new MyOSSUtils(bucketName, objectKey);
    }

    /**
     * Uploads the file as objectKey + fileName; successImg gets the object's address. A failed
     * upload is only logged (the callback has no failure member).
     */
    public void upImage(Context context, final OssUpCallback callback, String fileName, String filePath) {
        OssUtils.Companion.getInstance(context).uploadFile(bucketName, objectKey, new Callback() {
            @Override
            public void onProgress(final long currentSize, final long totalSize) {
                mainHandler.post(() -> callback.inProgress(currentSize, totalSize));
            }

            @Override
            public void onSuccess(final String result) {
                mainHandler.post(() -> callback.successImg(result));
            }

            @Override
            public void onFailure(String message) {
                Log.e("MyOSSUtils", "upload failed: " + message);
            }
        }, fileName, filePath);
    }

    /** Downloads the object named by the object key, as text. */
    public void downloadFile(Context context, final OssDownCallback callback) {
        OssUtils.Companion.getInstance(context).downloadFile(bucketName, objectKey, new Callback() {
            @Override
            public void onProgress(long currentSize, long totalSize) {
            }

            @Override
            public void onSuccess(final String result) {
                mainHandler.post(() -> callback.successFile(result));
            }

            @Override
            public void onFailure(final String message) {
                mainHandler.post(() -> callback.FailedFile(message));
            }
        });
    }

    public interface OssUpCallback {
        void successImg(String img_url);

        void successVideo(String video_url);

        void inProgress(long progress, long total);
    }

    public interface OssDownCallback {
        void successFile(String result);

        void FailedFile(String msg);
    }
}
