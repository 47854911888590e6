/*
 * Offers a bottom popup with camera, album and close options, reporting the camera or album choice
 * through OnClickListener. Every option dismisses the popup, and a dismiss listener brightens the
 * activity window's background again through ViewTool.
 */
package lib.common.picture

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import lib.common.R
import lib.common.utils.ViewTool

/**
 * 摄像头与相册选择
 */
class CameraOrAlbumPopup(private val mContext: Activity) : PopupWindow(mContext) {

    // 事件
    private var mClick: OnClickListener? = null

    // 初始化
    init {
        // 设置背景填充
        setBackgroundDrawable(BitmapDrawable())
        // 获取xml布局文件的视图
        val mView = (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.lc_pop_camera_album, null)
        // The callback runs before dismiss, so the popup is still showing while the caller handles
        // it.
        mView.findViewById<View>(R.id.tvCamera).setOnClickListener {
            mClick?.onCameraClick()
            dismiss()
        }
        mView.findViewById<View>(R.id.tvAlbum).setOnClickListener {
            mClick?.onAlbumClick()
            dismiss()
        }
        // Close reports nothing to the listener; it only dismisses.
        mView.findViewById<View>(R.id.tvClose).setOnClickListener {
            dismiss()
        }
        // 导入布局
        contentView = mView
        isFocusable = true

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        animationStyle = R.style.LCAnimation4Bottom
        // Every way of closing the popup triggers this, including the button taps above.
        setOnDismissListener(PopupWindow.OnDismissListener {
            // 背景变亮
            ViewTool.updateBackgroundAlpha(mContext.window, true)
        })
    }

    // 设置宽高
    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    // 设置监听
    fun setOnClickListener(click: OnClickListener) {
        this.mClick = click
    }

    // 事件回调接口
    interface OnClickListener {
        fun onCameraClick()
        fun onAlbumClick()
    }
}
