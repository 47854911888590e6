/*
 * Builds a centered delete confirmation dialog from its layout and sizes its window the same way
 * as the comment cancel dialog. The continue and cancel buttons each call the optional listener
 * first and then dismiss. onCloseClick has an empty default, so implementers need only
 * onContinueClick.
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

class TaskDeletePictureDialog(mContext: Activity) : Dialog(mContext) {

    private var mAction: OnActionListener? = null

    interface OnActionListener {
        fun onContinueClick()
        fun onCloseClick() {}
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val inflate = inflater.inflate(R.layout.dialog_delete_picture, null)
        inflate.findViewById<View>(R.id.btn_continue).setOnClickListener {
            mAction?.onContinueClick()
            dismiss()
        }

        inflate.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            mAction?.onCloseClick()
            dismiss()
        }
        setContentView(inflate)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val lp = window!!.attributes
        // Sets the width to four fifths of the screen pixels, so 720 px yields 576 px, with the
        // multiplication done before the division.
        lp.width = (context.applicationContext.resources.displayMetrics.widthPixels) * 4 / 5
        lp.gravity = Gravity.CENTER
        window!!.attributes = lp
        // Only the buttons close it, because back presses and outside taps are ignored.
        setCancelable(false)
    }

    fun setOnActionListener(click: OnActionListener) {
        mAction = click
    }

}
