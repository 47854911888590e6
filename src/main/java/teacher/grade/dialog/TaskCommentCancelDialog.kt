/*
 * Builds a centered confirmation dialog with continue and cancel buttons from an inflated layout.
 * Each button first notifies the listener given to setOnActionListener, if any, and then dismisses
 * the dialog. mAction is read only at click time, so the listener may be set after construction.
 * onCloseClick has an empty default, so implementers need only onContinueClick.
 */
package teacher.grade.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window

import teacher.grade.R

class TaskCommentCancelDialog(mContext: Activity) : Dialog(mContext) {

    private var mAction: OnActionListener? = null

    interface OnActionListener {
        fun onContinueClick()
        fun onCloseClick() {}
    }

    init {
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val inflate = inflater.inflate(R.layout.dialog_comment_edit_cancel, null)
        inflate.findViewById<View>(R.id.btn_continue).setOnClickListener {
            mAction?.onContinueClick()
            dismiss()
        }

        inflate.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            mAction?.onCloseClick()
            dismiss()
        }
        setContentView(inflate)
        //获取当前Dialog所在的窗体
        val dialogWindow = window
        //设置Dialog背景
        dialogWindow!!.setBackgroundDrawableResource(android.R.color.transparent)
        //获得窗体的属性
        val lp = dialogWindow.attributes
        // Sets the width to four fifths of the screen width, so 1080 px gives 864 px; multiplying
        // before dividing keeps integer precision.
        lp.width = context.applicationContext.resources.displayMetrics.widthPixels  * 4  / 5
        lp.gravity = Gravity.CENTER
        //将属性设置给窗体
        window!!.attributes = lp
        // Back key and outside touches are ignored, so only the two buttons close it.
        setCancelable(false)
    }

    fun setOnActionListener(click: OnActionListener) {
        mAction = click
    }

}
