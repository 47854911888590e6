/*
 * Measures and empties directory trees on disk. getFolderSize sums file lengths recursively
 * through folderBytes and reports whole kilobytes. deleteFolderFile walks a path depth first and
 * deletes only files, so every directory stays in place.
 */
package lib.common.utils

import android.text.TextUtils

import java.io.File

object FileTool {

    //获取指定文件夹的大小
    fun getFolderSize(file: File): Long {
        var size: Long = 0
        try {
            val fileList = file.listFiles()
            // A null listing, from a path that is not a readable directory, throws here and the
            // catch returns 0.
            for (aFileList in fileList) {
                size += if (aFileList.isDirectory) {
                    folderBytes(aFileList)
                } else {
                    aFileList.length()
                }
            }
        } catch (e: Exception) {

        }

        // Integer division truncates, so 2047 bytes reports 1.
        return size / 1024
    }

    private fun folderBytes(dir: File): Long =
        dir.listFiles()?.fold(0L) { acc, f -> acc + if (f.isDirectory) folderBytes(f) else f.length() } ?: 0L

    //删除指定文件夹下所有文件
    fun deleteFolderFile(filePath: String) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                val file = File(filePath)
                if (file.isDirectory) {
                    val files = file.listFiles()
                    for (file1 in files!!) {
                        deleteFolderFile(file1.absolutePath)
                    }
                } else {
                    file.delete()
                }
            } catch (e: Exception) {

            }

        }
    }
}
