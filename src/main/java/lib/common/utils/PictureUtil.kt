/*
 * Downsamples image files as they decode and recompresses bitmaps as JPEG until they are under
 * about 1000 KB. compressImage then writes the bytes to a timestamped file in external storage.
 * Bitmaps are recycled through recycleBitmap, which compressImage calls on its own input.
 */
package lib.common.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

//图片处理工具类
object PictureUtil {

    /**
     * The longer side sets the sample size, e.g. 1920x1080 with target width 480 gives 4. Square
     * images take neither branch and decode at full size. A missing or undecodable file gives null.
     */
    fun zoomImage(srcPath: String, targetWidth: Float = 480f, targetHeight: Float = 800f): Bitmap? {
        val newOpts = BitmapFactory.Options()
        newOpts.inJustDecodeBounds = true//只读边,不读内容
        BitmapFactory.decodeFile(srcPath, newOpts)
        newOpts.inJustDecodeBounds = false
        val width = newOpts.outWidth
        val height = newOpts.outHeight
        var be = 1//be=1表示不缩放
        // A missing file leaves both dimensions at -1, so neither branch runs and be stays 1.
        if (width > height && width > targetWidth) {
            //缩放比,用高或者宽其中较大的一个数据进行计算
            be = (newOpts.outWidth / targetWidth).toInt()
        } else if (width < height && height > targetHeight) {
            be = (newOpts.outHeight / targetHeight).toInt()
        }

        if (be <= 0) {
            be = 1
        }

        newOpts.inSampleSize = be//设置采样率
        val bitmap = BitmapFactory.decodeFile(srcPath, newOpts)

        return bitmap
    }

    fun compressImage(bitmap: Bitmap): File? {
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        var options = 100
        // Each pass drops quality by 10, so a 2400 KB image at 100 tries 90, then 80, and so on.
        // The check uses truncated kilobytes, so 1000 KB plus a few bytes passes.
        while ((baos.toByteArray().size / 1024) > 1000) {  //循环判断如果压缩后图片是否大于1000kb,大于继续压缩
            baos.reset()//重置baos即清空baos
            options -= 10//每次都减少10
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)//这里压缩options%，把压缩后的数据存放到baos中
            val length = baos.toByteArray().size
        }
        // The name has one-second resolution, so two calls in the same second write to the same
        // path and the second overwrites the first.
        val formatter = SimpleDateFormat("yyyyMMddHHmmss")
        val date = Date(System.currentTimeMillis())
        val str = formatter.format(date)
        val filePath = Environment.getExternalStorageDirectory().toString() + File.separator + str + ".jpg"
        val file = File(filePath)
        // Set only after write and flush succeed; a failed close still counts as written.
        var written = false
        try {
            val fos = FileOutputStream(file)
            try {
                fos.write(baos.toByteArray())
                fos.flush()
                written = true
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        // The input is recycled either way; null means the file could not be written.
        recycleBitmap(bitmap)
        return if (written) file else null
    }

    /**
     * 回收bitmap释放内存
     */
    fun recycleBitmap(vararg bitmaps: Bitmap?) {
        // Null and already recycled entries are skipped, so the same bitmap may be passed twice.
        for (bitmap in bitmaps) {
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }
}
