/*
 * A title-less dialog with two actions, close and establish, that passes each tap to the listener
 * and then dismisses itself. The constructor sets up the layout, the window size and the
 * non-cancelable flag. The caller only needs to attach a listener and call show.
 */
package teacher.exam.assister

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window

import teacher.exam.R

class GradeEstablishDialog(mContext: Activity) : Dialog(mContext) {

    /**
     * Stays null until setOnActionListener runs, so a tap before then only dismisses the dialog
     * and notifies nobody.
     */
    private var mAction: OnActionListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val mView = inflater.inflate(R.layout.te_dialog_grade_establish,null)
        mView.findViewById<View>(R.id.ivClose).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                mAction?.onCloseClick()
                dismiss()
            }
        })

        mView.findViewById<View>(R.id.btnEstablish).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mAction?.onEstablishClick()
                dismiss()
            }
        })

        setContentView(mView)

        val dialogWindow = window
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent)

        val lp = dialogWindow.attributes
        // 宽为屏幕的 3/4，高为 280dp
        val sWidth = context.applicationContext.resources.displayMetrics.widthPixels

        // For example, a screen 1080 pixels wide gives a width of 810 pixels, and at density 3.0
        // the height becomes 840 pixels.
        lp.width = (sWidth * 3 / 4)
        lp.height = (context.applicationContext.resources.displayMetrics.density*280).toInt()
        lp.gravity = Gravity.CENTER
        dialogWindow.attributes = lp

        setCancelable(false)
    }

    fun setOnActionListener(click: OnActionListener) {
        mAction = click
    }

    interface OnActionListener {
        /**
         * Has an empty default body, so implementers only have to override onEstablishClick.
         */
        fun onCloseClick() {}
        fun onEstablishClick()
    }

}
