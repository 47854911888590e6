/*
 * Shows a centered two-button confirmation. The quit button calls onEstablishClick and the cancel
 * button calls onCloseClick, and each then dismisses the dialog. It cannot be cancelled, so one of
 * those buttons must be pressed.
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

class GradeWithdrawDialog(mContext: Activity) : Dialog(mContext) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.tg_dialog_grade_withdraw, null)
        //立即修改
        dialogView.findViewById<View>(R.id.btn_quit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                mAction?.onEstablishClick()
                dismiss()
            }
        })
        //取消修改
        dialogView.findViewById<View>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener{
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
        // Width follows the screen and height is fixed in dp, so a 1080 px wide screen at density
        // 3.0 gives 720 by 540 px.
        val mWidth = (context.applicationContext.resources.displayMetrics.widthPixels * 2) / 3
        val mHeight = (180 * context.applicationContext.resources.displayMetrics.density).toInt()
        mWindowLayoutParams?.width = mWidth
        mWindowLayoutParams?.height = mHeight
        mWindowLayoutParams?.gravity = Gravity.CENTER
        window?.attributes = mWindowLayoutParams
        setCancelable(false)
    }

    /**
     * When no listener is set, both buttons just dismiss.
     */
    private var mAction: OnActionListener? = null
    interface OnActionListener {
        /**
         * This is the only abstract member, so every listener must handle this button;
         * onCloseClick defaults to nothing.
         */
        fun onEstablishClick()
        fun onCloseClick(){}
    }
    fun setOnActionListener(click: OnActionListener) {
        mAction = click
    }
}
