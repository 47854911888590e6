/*
 * Starts picture picking from the camera or the album. It builds a PictureConfig, stores the
 * caller's callback in one shared field and launches PictureSelectActivity with the config in the
 * extras. Before launch, a crop size larger than the screen is scaled down so that it fits. Each
 * openCamera or openSelect call replaces the stored callback. Other helpers list the device's JPEG
 * and PNG images, name a temp PNG output file, and ask the media scanner to index a file.
 */
package lib.common.picture

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.net.Uri
import android.view.Gravity
import android.view.View
import java.io.File
import kotlin.math.min
import lib.common.utils.StringTool
import lib.common.utils.ViewTool

@Suppress("unused")
object PicturePick {

    /**
     * Default crop size used when a caller passes none.
     */
    private const val mCropWidth = 800
    private const val mCropHeight = 800

    /**
     * Extra keys shared with the picker activities; PictureCropActivity reads CONFIG and
     * PICTURE_PATH.
     */
    const val CONFIG = "PICTURE_CONFIG"
    const val PICTURE_PATH = "PICTURE_PATH"
    const val PICTURE_PATH_LIST = "PICTURE_PATH_LIST"
    const val PICTURE_INDEX = "PICTURE_INDEX"

    const val REQUEST_CROP = 8
    const val REQUEST_CAMERA = 9

    /**
     * Appended directly to the external storage root in createTmpPictureFile, so it needs its
     * leading and trailing slashes.
     */
    private const val DEFAULT_DIR = "/TEMP/"

    interface IPictureCallBack {
        fun onSuccess(result: ArrayList<String>)
        fun onError(error: String) {}
    }

    /**
     * Single shared slot: starting a new pick overwrites whatever callback was set before.
     */
    internal var callback: IPictureCallBack? = null

    /**
     * Shows the camera-or-album popup at the bottom of the parent's window. Each choice forwards
     * these arguments; only the album path uses maxNumber.
     */
    fun showCameraOrAlbumView(context: Activity,
                              parent: View,
                              maxNumber: Int = 1,
                              isCrop: Boolean = false,
                              cropWidth: Int = mCropWidth,
                              cropHeight: Int = mCropHeight,
                              picDir: String = DEFAULT_DIR,
                              callBack: IPictureCallBack) {
        CameraOrAlbumPopup(context).run {
            setOnClickListener(object : CameraOrAlbumPopup.OnClickListener {
                override fun onCameraClick() {
                    openCamera(context, isCrop, cropWidth, cropHeight, picDir, callBack)
                }

                override fun onAlbumClick() {
                    openSelect(context, isCrop, maxNumber, cropWidth, cropHeight, picDir, callBack)
                }
            })
            showAtLocation(parent, Gravity.BOTTOM, 0, 0)
            ViewTool.updateBackgroundAlpha(context.window, false)
        }
    }

    /**
     * 调用相机
     */
    fun openCamera(context: Context,
                   isCrop: Boolean = false,
                   cropWidth: Int = mCropWidth,
                   cropHeight: Int = mCropHeight,
                   picDir: String = DEFAULT_DIR,
                   callback: IPictureCallBack) {
        // The first argument is true here and false in openSelect, which marks the source as the
        // camera.
        val config = PictureConfig(true, isCrop)
        config.setSize4Crop(cropWidth, cropHeight)
        config.setPicDir(picDir)
        this.callback = callback
        toActivity(context, config)
    }

    fun openSelect(context: Context,
                   isCrop: Boolean = false,
                   maxNumber: Int = 1,
                   cropWidth: Int = mCropWidth,
                   cropHeight: Int = mCropHeight,
                   picDir: String = DEFAULT_DIR,
                   callback: IPictureCallBack) {
        // Cropping stays on only for single selection: isCrop true with maxNumber 3 gives a config
        // with no crop.
        val config = PictureConfig(false, isCrop && maxNumber == 1)
        config.setMaxNumber(maxNumber)
        config.setSize4Crop(cropWidth, cropHeight)
        config.setPicDir(picDir)
        this.callback = callback
        toActivity(context, config)
    }

    private fun toActivity(context: Context, config: PictureConfig) {
        // Adjusts the config in place before it is serialized, so the activity receives the fitted
        // size.
        verifyValidSize(context, config)
        val b = Bundle()
        b.putSerializable(CONFIG, config)
        context.startActivity(Intent(context, PictureSelectActivity::class.java).putExtras(b))
    }

    private fun verifyValidSize(context: Context, config: PictureConfig) {
        //如果不用处理裁剪的，直接返回
        if (!config.isCrop()) {
            return
        }

        val metrics = context.applicationContext.resources.displayMetrics

        // Scales both sides by the same factor, which keeps the aspect ratio. For example, a
        // 720x1280 screen with an 800x800 crop gives scale min(0.9, 1.6) = 0.9, so the crop
        // becomes 720x720; toInt truncates any fraction.
        if ((metrics.widthPixels < config.getCropWidth()) || (metrics.heightPixels < config.getCropHeight())) {
            val scale = min(metrics.widthPixels.toFloat() / config.getCropWidth(), metrics.heightPixels.toFloat() / config.getCropHeight())
            config.setSize4Crop((config.getCropWidth() * scale).toInt(), (config.getCropHeight() * scale).toInt())
        }
    }

    fun getNativeAllPhotos(context: Context): ArrayList<String> {
        val images = ArrayList<String>()
        val mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cr = context.contentResolver
        // Selects rows whose MIME type is image/jpeg or image/png, ordered by DATE_MODIFIED
        // ascending, so the oldest images come first.
        val cursor = cr.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", arrayOf("image/jpeg", "image/png"), MediaStore.Images.Media.DATE_MODIFIED)
        while (cursor.moveToNext()) {
            // 获取图片的路径
            images.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)))
        }
        cursor.close()
        return images
    }

    fun createTmpPictureFile(context: Context, filePath: String): File {
        // The name encodes month, day and time down to the second, with no year.
        val tmpFileName = StringTool.date4UnixTime(System.currentTimeMillis(), "MMddHHmmss") + ".png"
        val imageFile: File
        // With external storage mounted, the file goes under the storage root plus filePath,
        // creating the directories if needed. Otherwise it goes in the app cache directory and
        // filePath is ignored.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val cacheDir = File(Environment.getExternalStorageDirectory().toString() + filePath)
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            imageFile = File(cacheDir, tmpFileName)
        } else {
            val cacheDir = context.cacheDir
            imageFile = File(cacheDir, tmpFileName)
        }
        // Only the File object is returned; the file itself is created later by whoever writes to
        // it.
        return imageFile
    }

    /**
     * A null file does nothing. Otherwise a scan-file broadcast with the file's URI asks the media
     * scanner to index it.
     */
    fun registerPicture(context: Context, filePath: File?) {
        filePath?.let {
            val localIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val localUri = Uri.fromFile(it)
            localIntent.data = localUri
            context.sendBroadcast(localIntent)
        }
    }

}
