/*
 * Callbacks a download task uses to report size, file name, progress and completion, and to check
 * whether the caller has cancelled.
 */
package teacher.main.update;

/**
 * 下载进度回调接口
 */
public interface DownloadCallback {

    /**
     * 下载准备
     */
    void onDownloadPreare();

    /**
     * @param progress 已经下载的大小
     */
    void onChangeProgress(int progress);

    void onCompleted(boolean result, String reason);

    void onFileName(String name);

    /**
     * 是否取消下载
     */
    boolean onCancel();

    /**
     * 初始化下载文件大小
     */
    void onDownloadFileSize(int size);
}
