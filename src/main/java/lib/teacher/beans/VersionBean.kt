/*
 * Serializable update info: a fixed status code plus a mutable download link and notes.
 */
package lib.teacher.beans

import java.io.Serializable

data class VersionBean(
        val updateStatus: Int
) : Serializable {
    var apkDownloadURL: String = ""//下载qk包链接地址
    var updateContent: String = ""//apk更新的详细信息
}
