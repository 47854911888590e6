/*
 * Shows a full-width share sheet anchored to the bottom of the screen over a transparent
 * background. setData must store the content before the user taps a target. Each share tap passes
 * the stored url, title, image url and description, along with a type code, to ShareManagerUtils
 * and then dismisses. Until setData is called, all four values are empty strings.
 */
package teacher.main.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import lib.teacher.utils.ShareManagerUtils
import teacher.main.R

class ShareDialog(mContext: Activity) : Dialog(mContext) {
    private var mActivity: Activity = mContext
    private var mUrl: String = ""
    private var mTitle: String = ""
    private var mImageUrl: String = ""
    private var mDescription: String = ""

    init {
        // Requested before setContentView, as window features must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.share_dialog, null) //加载自定义的布局文件
        view.findViewById<View>(R.id.fl_close).setOnClickListener {
            dismiss()
        }
        // share type 3: WeChat
        view.findViewById<View>(R.id.tv_share_wx).setOnClickListener {
            share(3)
            dismiss()
        }
        // share type 1: QQ
        view.findViewById<View>(R.id.tv_share_qq).setOnClickListener {
            share(1)
            dismiss()
        }
        setContentView(view)
        initWindowParam()
    }

    private fun initWindowParam() {
        val win = window
        win?.setBackgroundDrawableResource(android.R.color.transparent)
        val wlp = window?.attributes
        val metrics = context.applicationContext.resources.displayMetrics
        if (wlp != null) {
            // The width becomes the full pixel width of the screen, and the height is left
            // unchanged.
            wlp.width = metrics.widthPixels
        }
        wlp?.gravity = Gravity.BOTTOM
        window?.attributes = wlp
        // The back key can close this dialog.
        setCancelable(true)
    }

    /**
     * detail is stored as mDescription. The parameter order here, with detail before imageUrl,
     * differs from the beginShare call, which passes the image url before the description.
     */
    fun setData(url: String, title: String, detail: String, imageUrl: String) {
        mUrl = url
        mTitle = title
        mImageUrl = imageUrl
        mDescription = detail
    }

    private fun share(type: Int) {
        // Each share creates a new ShareManagerUtils bound to the activity given at construction.
        ShareManagerUtils(mActivity).beginShare(mUrl, mTitle, mImageUrl, mDescription, type)
    }
}
