/*
 * Shows a centered, fixed-size notice that only its single button can close; the button calls the
 * listener's onCloseClick and then dismisses.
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
 *  物理作业,班级批改学生作业中当前学生有未完成的作业需要返回不做提交时提醒
 */
class GradeWarnDialog(mContext: Activity) : Dialog(mContext) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.layout_dialog_grade_warn, null)
        //确定
        dialogView.findViewById<View>(R.id.btn_yes).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                mAction?.onCloseClick()
                dismiss()
            }
        })
        setContentView(dialogView)
        setWindowStyle()
    }

    /**
     * 设置dialogStyle
     */
    private fun setWindowStyle() {
        val window = window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val mWindowLayoutParams = window?.attributes
        // Size is given in dp and scaled to pixels, so at density 2.0 the dialog is 420 by 360 px.
        val mWidth = (210 * context.applicationContext.resources.displayMetrics.density).toInt()
        val mHeight = (180 * context.applicationContext.resources.displayMetrics.density).toInt()
        mWindowLayoutParams?.width = mWidth
        mWindowLayoutParams?.height = mHeight
        mWindowLayoutParams?.gravity = Gravity.CENTER
        window?.attributes = mWindowLayoutParams
        // Not cancelable, so back presses and outside taps leave it open and the button is the
        // only way out.
        setCancelable(false)
    }

    /**
     * A null listener means the button only dismisses.
     */
    private var mAction: OnActionListener? = null
    interface OnActionListener {
        /**
         * The empty default lets a listener be registered without overriding anything.
         */
        fun onCloseClick(){}
    }
    fun setOnActionListener(click: OnActionListener) {
        mAction = click
    }
}
