/*
 * Passes the homework id, user id and an optional index or picture name, joined in that order, to
 * MD5Util.generateMD5Str, and adds a .mp3 or .jpg extension.
 */
package lib.common.net.oss

import lib.common.utils.MD5Util

/**
 * OSS服务器文件名处理
 */
object OssNameUtils {

    fun getUploadAudioFileName(userId: String, homeworkId: String): String {
        return "${MD5Util.generateMD5Str(homeworkId + userId)}.mp3"
    }

    fun getUploadImageFileName(userId: String?, homeworkId: String?, index: Int): String {
        // A null id joins in as the text "null", so it still yields a name.
        return "${MD5Util.generateMD5Str(homeworkId + userId + index)}.jpg"
    }

    fun getUploadImageFileName(userId: String?, homeworkId: String?, picName: String): String {
        return "${MD5Util.generateMD5Str(homeworkId + userId + picName)}.jpg"
    }

}
