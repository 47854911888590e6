/*
 * Shows a full-width dialog at the bottom of the screen with a class's book name, class name, a
 * hint chosen by class type and an image view for the QR code. The dialog does not load the image
 * itself: the caller gets the ImageView from getGradeCodeView and fills it. init binds the views,
 * so setData and getGradeCodeView are usable right after construction. The cancel icon calls
 * onCloseClick and closes the dialog; the back key closes it with no callback.
 */
package teacher.grade.assister

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import teacher.grade.R

/**
 * 功能:二维码弹窗
 */

class GradeQRCodeDialog(mContext: Activity) : Dialog(mContext) {

    /**
     * The only callback, with an empty default body, so a listener may override nothing.
     */
    interface OnActionListener {
        // 点击关闭按钮
        fun onCloseClick() {}
    }

    // 书本名称
    private lateinit var mBookName: TextView
    // 班级名称
    private lateinit var mGradeName: TextView
    // 二维码提示
    private lateinit var mCodeHint: TextView
    //二维码展示
    private lateinit var mGradeCode: ImageView
    // 监听
    private var mAction: OnActionListener? = null

    init {
        // Must run before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.layout_dialog_grade_qr_code, null)
        mBookName = view.findViewById(R.id.tv_book_name)
        mGradeName = view.findViewById(R.id.tv_dialog_grade_name)
        mCodeHint = view.findViewById(R.id.tv_dialog_code_hint)
        mGradeCode = view.findViewById(R.id.iv_dialog_grade_code)
        view.findViewById<View>(R.id.iv_dialog_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mAction?.onCloseClick()
                dismiss()
            }
        })
        setContentView(view)
        setWindowStyle()
    }

    /**
     * 设置样式
     * */
    private fun setWindowStyle() {
        val window = this.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val attributes = window.attributes
        attributes.width = context.applicationContext
                .resources.displayMetrics.widthPixels
        attributes.gravity = Gravity.BOTTOM
        window.attributes = attributes
        // Unlike the centred dialogs, this one lets the back key close it.
        setCancelable(true)
    }

    /**
     * 接口监听
     */
    fun setOnActionListener(click: OnActionListener) {
        mAction = click
    }

    /**
     * 设置数据
     */
    fun setData(className: String, bookName: String, classType: Int, timeLong: Long) {
        mBookName.text = bookName
        mGradeName.text = className
        // The hint is made visible only for types 0 and 3; for other types it keeps the visibility
        // and text it already had.
        when (classType) {
            // 正式班
            0 -> {
                mCodeHint.visibility = View.VISIBLE
                mCodeHint.text = "截屏扫码加入班级"
            }
            // 课程体验班
            3 -> {
                mCodeHint.visibility = View.VISIBLE
                // timeLong is in milliseconds and is truncated to whole minutes; for example,
                // 1,800,000 gives 30 and 90,000 gives 1.
                mCodeHint.text = "二维码有效期为${timeLong / 1000 / 60}分钟"
            }
            else -> {}
        }
    }

    /**
     * 获取二维码布局
     * */
    fun getGradeCodeView(): ImageView {
        // Hands out the view itself, so the caller can put the QR image into it.
        return mGradeCode
    }
}
