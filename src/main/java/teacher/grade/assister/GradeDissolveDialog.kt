/*
 * Shows a centred dialog that asks the user to confirm dissolving a class. The close icon and the
 * cancel button both lead to onCloseClick, and the affirm button leads to onAffirmClick. In each
 * case the listener runs first and the dialog then closes. Because it cannot be cancelled, the
 * back key and outside touches do not close it.
 */
package teacher.grade.assister

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window

import teacher.grade.R

/**
 * 功能:解散班级弹窗
 */

class GradeDissolveDialog(mContext: Activity) : Dialog(mContext), View.OnClickListener {

    /**
     * onCloseClick has an empty default body; onAffirmClick must be implemented.
     */
    interface OnActionListener {
        // 点击关闭按钮
        fun onCloseClick() {}
        // 点击确定
        fun onAffirmClick()
    }

    // 监听
    private var mAction: OnActionListener? = null

    init {
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.tg_dialog_grade_dissolve, null)
        // 关闭
        view.findViewById<View>(R.id.ivClose).setOnClickListener(this)
        // 取消
        view.findViewById<View>(R.id.btnCancel).setOnClickListener(this)
        // 确定
        view.findViewById<View>(R.id.btnAffirm).setOnClickListener(this)
        setContentView(view)
        // 设置样式
        val window = this.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val attributes = window.attributes
        val metrics = context.applicationContext.resources.displayMetrics
        // Three quarters of the screen width with integer division; for example, 1080 px gives 810
        // px. The height is 230dp in pixels.
        attributes.width = metrics.widthPixels * 3 / 4
        attributes.height = (230 * metrics.density).toInt()
        attributes.gravity = Gravity.CENTER
        window.attributes = attributes
        setCancelable(false)
    }

    /**
     * 点击监听
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Both IDs share one branch, so cancelling and closing act the same way.
            R.id.ivClose, R.id.btnCancel -> {
                mAction?.onCloseClick()
                dismiss()
            }
            R.id.btnAffirm -> {
                mAction?.onAffirmClick()
                dismiss()
            }
        }
    }

    /**
     * 接口监听
     */
    fun setOnActionListener(click: OnActionListener) {
        mAction = click
    }
}
