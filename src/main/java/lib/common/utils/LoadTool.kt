/*
 * Wraps Glide requests that load a path or resource into an ImageView, with placeholders, center
 * crop, circle or rounded-corner transforms and caching choices, and manages Glide's disk cache.
 * Cache size and clearing go through FileTool on the image_manager_disk_cache folder, and clearing
 * moves off the main thread. A separate path decodes a file to a Bitmap downsampled toward a
 * target size, then rotates it by its EXIF orientation through getBitmapDegree and
 * rotateBitmapByDegree.
 */
package lib.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Looper
import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import java.io.File
import java.io.IOException

import lib.common.R

/**
 * glide工具类
 */
object LoadTool {

    fun loadPicture(
        context: Context, path: String?, view: ImageView,
        type: Int = -1, defaultSrc: Int = R.drawable.lc_pic_default
    ) {
        // A null or empty path returns early and leaves the view's current content untouched.
        if (TextUtils.isEmpty(path)) return
        // Type 1 and 2 select fixed placeholders; any other value falls back to defaultSrc.
        val placeholder: Int = when (type) {
            1 -> R.drawable.lc_pic_default
            2 -> R.drawable.lc_pic_default_2
            else -> defaultSrc
        }
        Glide.with(context)
                .load(path)
                .centerCrop()
                .placeholder(placeholder)
                .dontAnimate() //防止切换分辨率的时候进行不需要的动画效果
                .into(view)
    }

    @SuppressLint("CheckResult")
    fun loadGif(
        context: Context,
        path: Int?,
        view: ImageView,
        defaultSrc: Int = R.drawable.lc_pic_default
    ) {
        // Only a resource id of 0 returns early; null is passed on to Glide.
        if (path != null && path == 0) return
        Glide.with(context)
                .asGif()
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(view)
    }

    fun loadCirclePicture(
        context: Context, path: String?, view: ImageView, radius: Float = 0f, type: Int = -1,
        defaultSrc: Int = R.drawable.lc_pic_default
    ) {
        if (TextUtils.isEmpty(path)) return
        val placeholder: Int = when (type) {
            1 -> R.drawable.lc_pic_default
            2 -> R.drawable.lc_pic_default_2
            else -> defaultSrc
        }
        // A radius of 0 crops to a circle; any other value rounds corners by the radius truncated
        // to whole pixels, so 8.7f gives 8.
        val transform: BitmapTransformation = if (radius == 0f) {
            CircleCrop()
        } else {
            RoundedCorners(radius.toInt())
        }

        Glide.with(context)
                .load(path)
                .placeholder(placeholder)
                .transform(transform)
                .dontAnimate() //防止切换分辨率的时候进行不需要的动画效果
                .into(view)
    }

    //自定义
    fun loadPictureDefault(
        context: Context, path: String?, view: ImageView,
        placeholderId: Int, errorId: Int
    ) {
        if (TextUtils.isEmpty(path)) return
        Glide.with(context)
                .load(path)
                .placeholder(placeholderId) //设置占位图
                .error(errorId)
                .into(view)
    }

    /**
     * Makes the same transform choice as loadCirclePicture, but takes explicit placeholder and
     * error ids and caches only the transformed resource on disk.
     */
    fun loadPicture(
        context: Context, path: String?, view: ImageView,
        placeholderId: Int, errorId: Int, radius: Float = 0f
    ) {
        if (TextUtils.isEmpty(path)) return
        val transform: BitmapTransformation = if (radius == 0f) {
            CircleCrop()
        } else {
            RoundedCorners(radius.toInt())
        }
        Glide.with(context)
                .load(path)
                .transform(transform)
                .dontAnimate() //防止切换分辨率的时候进行不需要的动画效果
                .placeholder(placeholderId) //设置占位图
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE) // 存储转换后的资源
                .error(errorId)
                .into(view)
    }

    /**
     * Same as the overload above, except the caller picks the disk cache strategy. radius has a
     * default but strategy does not, so a caller that skips radius must name strategy.
     */
    fun loadPicture(
        context: Context, path: String?, view: ImageView,
        placeholderId: Int, errorId: Int, radius: Float = 0f, strategy: DiskCacheStrategy
    ) {
        if (TextUtils.isEmpty(path)) return
        val transform: BitmapTransformation = if (radius == 0f) {
            CircleCrop()
        } else {
            RoundedCorners(radius.toInt())
        }
        Glide.with(context)
                .load(path)
                .transform(transform)
                .dontAnimate() //防止切换分辨率的时候进行不需要的动画效果
                .placeholder(placeholderId) //设置占位图
                .diskCacheStrategy(strategy)
                .error(errorId)
                .into(view)
    }

    /**
     * Always crops to a circle, with no radius choice.
     */
    fun loadCirclePicture(
        context: Context, path: String?, view: ImageView,
        placeholderId: Int, errorId: Int
    ) {
        if (TextUtils.isEmpty(path)) return
        Glide.with(context)
                .load(path)
                .transform(CircleCrop())
                .dontAnimate() //防止切换分辨率的时候进行不需要的动画效果
                .placeholder(placeholderId) //设置占位图
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE) // 存储转换后的资源
                .error(errorId)
                .into(view)
    }

    /**
     * Reads the Glide folder in the internal cache directory; the result is in kilobytes, as
     * FileTool returns it.
     */
    fun getPictureCacheSize(context: Context): Long {
        val imageCacheSize =
            FileTool.getFolderSize(File(context.cacheDir.toString() + "/image_manager_disk_cache"))
        return imageCacheSize
    }

    fun clearPictureCache(context: Context) {
        try {
            // Glide's clearDiskCache must not run on the main thread. On the main looper it runs
            // on a new thread, so this call returns before clearing finishes.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Thread(
                    ClearPictureCacheRunnable(
                        context
                    )
                ).start()
            } else {
                // Off the main thread the clear runs synchronously on the caller's thread.
                Glide.get(context).clearDiskCache()//清理磁盘缓存
            }
        } catch (e: Exception) {

        }

        // Also deletes files under the external cache folder of the same name; its directories
        // remain, since FileTool deletes only files.
        val s = context.externalCacheDir.toString() + "/image_manager_disk_cache"
        FileTool.deleteFolderFile(s)
    }

    /**
     * Holds the context only for the background clear, and swallows any failure.
     */
    private class ClearPictureCacheRunnable(
        private val context: Context
    ) : Runnable {

        override fun run() {
            try {
                Glide.get(context).clearDiskCache()//清理磁盘缓存
            } catch (e: Exception) {

            }

        }
    }

    //加载指定尺寸bitmap
    fun loadPicture2Bitmap(path: String, w: Int, h: Int): Bitmap? {
        val options = BitmapFactory.Options()
        /**
         * 最关键在此，把options.inJustDecodeBounds = true，这里再decodeFile()，返回的bitmap为空，但此时调用options.outHeight时，已经包含了图片的高了
         */
        options.inJustDecodeBounds = true
        // This pass fills only outWidth and outHeight; for a missing or unreadable file they are
        // -1, which gives a sample size of 1.
        BitmapFactory.decodeFile(path, options)
        // The longer side sets the sample size, so 4000x3000 with w 1000 gives 4, and a side
        // smaller than its target gives 1.
        if (options.outWidth > options.outHeight) {
            options.inSampleSize = if (options.outWidth >= w) options.outWidth / w else 1
        } else {
            options.inSampleSize = if (options.outHeight >= h) options.outHeight / h else 1
        }
        options.inJustDecodeBounds = false
        // A nonzero EXIF rotation decodes and then rotates; a failed decode stays null.
        val degree = getBitmapDegree(path)
        val bitmap = if (degree != 0) {
            BitmapFactory.decodeFile(path, options)?.let { rotateBitmapByDegree(it, degree) }
        } else {
            BitmapFactory.decodeFile(path, options)
        }
        /**
         * 如果是系统相机拍照图片，可能会有旋转的90，180，270度，需要纠正
         */
        return bitmap
    }

    /*获取照片的旋转角度 */
    private fun getBitmapDegree(path: String): Int {
        // An IOException, or any orientation other than these three (including flips), yields 0.
        var degree = 0
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            val exifInterface = ExifInterface(path)
            // 获取图片的旋转信息
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,//orientation代表图片的旋转信息,1表示正常,3表示倒置180度,6表示顺置90,8表示逆置90度
                ExifInterface.ORIENTATION_NORMAL)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90//6 //oritation==6,则返回的是用户顺时针旋转90度之后看到正确的图片.
                -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180//3 //oritation==3,则返回的是用户旋转180度之后看到正确的图片.
                -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270//8 //oritation==8,则返回的是用户逆时针旋转270度之后看到的正确的图片.
                -> degree = 270
            }
        } catch (e: IOException) {

        }

        return degree
    }

    //* 将图片按照某个角度进行旋转
    private fun rotateBitmapByDegree(bm: Bitmap, degree: Int): Bitmap {
        // If createBitmap runs out of memory, the unrotated input is returned. Otherwise the input
        // is recycled, so callers must not reuse bm after this call.
        var returnBm: Bitmap? = null
        // 根据旋转角度，生成旋转矩阵
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        try {
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
        } catch (e: OutOfMemoryError) {

        }

        if (returnBm == null) {
            returnBm = bm
        }
        if (bm != returnBm) {
            bm.recycle()
        }
        return returnBm
    }
}
