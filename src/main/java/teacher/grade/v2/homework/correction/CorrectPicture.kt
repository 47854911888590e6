/*
 * Holds one picture picked for homework correction: its local file path, its uploaded address, and
 * an upload status from the four constants below, starting as waiting to upload.
 */
package teacher.grade.v2.homework.correction

/**
 * 批改用上传图片
 */
data class CorrectPicture(val localPath: String?, var netUrl: String?, var status: Int = STATUS_WAIT_UPLOAD) {
    companion object {
        /**等待上传*/
        const val STATUS_WAIT_UPLOAD = -1
        /**上传失败*/
        const val STATUS_UPLOAD_FAILED = 0
        /**上传成功*/
        const val STATUS_UPLOAD_SUCCESS = 1
        /**正在上传*/
        const val STATUS_UPLOADING = 2
    }
}
