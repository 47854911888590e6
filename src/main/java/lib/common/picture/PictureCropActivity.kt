/*
 * Shows the picture at mCropPath with a fixed crop frame drawn over it. On confirm, it writes the
 * clipped bitmap as a PNG to a temp file, registers that file with the media scanner, and returns
 * its path as the activity result. initialized relies on mConfig, mCropPath and mCropTempFile,
 * which are only assigned by a successful verifyExtras. The back button finishes without setting a
 * result.
 */
package lib.common.picture

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import java.io.File
import java.io.FileOutputStream
import lib.common.R
import lib.common.base.BaseActivity
import lib.common.utils.LoadTool

class PictureCropActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read from the launching intent; supplies the crop width and height and the directory for the
     * output file.
     */
    private lateinit var mConfig: PictureConfig
    private lateinit var mCropPath: String
    /**
     * Output file chosen up front in verifyExtras, so onClick only has to write to it.
     */
    private lateinit var mCropTempFile: File

    private lateinit var cropView: CropImageView

    override fun getLayoutID() = R.layout.lc_activity_picture_crop

    override fun setupViews() {

        val title = findViewById<TextView>(R.id.tvTopTitle)
        title.text = "裁剪图片"

        val ivBack = findViewById<View>(R.id.ivTopLeft)
        ivBack.setOnClickListener(this)

        val tvRight = findViewById<TextView>(R.id.tvTopRight)
        tvRight.text = "确定"
        tvRight.visibility = View.VISIBLE
        tvRight.setOnClickListener(this)
    }

    override fun initialized() {
        // The crop view is built with the configured crop size, which PicturePick may already have
        // shrunk to fit the screen.
        cropView = CropImageView(this, mConfig.cropWidth, mConfig.cropHeight)
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        // Screen width and the height less 400 pixels are passed as the decode limits. For
        // example, a 1080x1920 screen gives limits of 1080x1520.
        cropView.setImageBitmap(LoadTool.loadPicture2Bitmap(mCropPath, outMetrics.widthPixels, outMetrics.heightPixels - 400))

        // The border view is added after cropView, so it is drawn on top of the image, and both
        // fill the layout.
        val cropBorderView = CropBorderView(this, mConfig.cropWidth, mConfig.cropHeight)
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        findViewById<RelativeLayout>(R.id.rlCropLayout).addView(cropView, lp)
        findViewById<RelativeLayout>(R.id.rlCropLayout).addView(cropBorderView, lp)
    }

    /**
     * Returns true only when the extras hold a config and a non-empty picture path. In that case
     * the temp output file is also prepared.
     */
    override fun verifyExtras(): Boolean {
        val bundle = intent.extras
        if (bundle?.containsKey(PicturePick.CONFIG) == true) {
            mConfig = bundle.getSerializable(PicturePick.CONFIG) as PictureConfig
            // A missing path defaults to an empty string, so it fails the isEmpty check and the
            // method returns false.
            mCropPath = bundle.getString(PicturePick.PICTURE_PATH, "")
            if (!TextUtils.isEmpty(mCropPath)) {
                mCropTempFile = PicturePick.createTmpPictureFile(this, mConfig.picDir)
                return true
            }
        }
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivTopLeft -> {
                finish()
            }

            R.id.tvTopRight -> {
                // The bitmap is written as PNG, which is lossless, so the quality value of 100 has
                // no effect.
                val bitmap = cropView.clip()
                val os = FileOutputStream(mCropTempFile)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
                os.close()
                // The scan broadcast lets gallery apps list the new file.
                PicturePick.registerPicture(this, mCropTempFile)
                // The caller receives the absolute file path under the same PICTURE_PATH key that
                // was used for input.
                setResult(Activity.RESULT_OK, Intent().putExtra(PicturePick.PICTURE_PATH, mCropTempFile.toString()))
                finish()
            }
        }
    }

}
