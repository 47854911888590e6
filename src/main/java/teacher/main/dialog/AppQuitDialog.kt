/*
 * Confirmation dialog for quitting the app. Its two buttons report quit or cancel to an optional
 * listener and then close the dialog. The constructor inflates the layout, wires the buttons and
 * sizes the window. setOnActionListener may be called after construction, because each click reads
 * mAction when it happens.
 */
package teacher.main.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import teacher.main.R

class AppQuitDialog(mContext: Activity) : Dialog(mContext) {

    interface OnActionListener {
        fun onEstablishClick()
        /**
         * Has an empty default body, so implementers only need to supply onEstablishClick.
         */
        fun onCloseClick() {
        }
    }

    private var mAction: OnActionListener? = null

    fun setOnActionListener(click: OnActionListener): Unit {
        this.mAction = click
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.te_dialog_app_quit, null)
        view.findViewById<View>(R.id.btn_quit).setOnClickListener {
            mAction?.onEstablishClick()
            dismiss()
        }
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            mAction?.onCloseClick()
            dismiss()
        }
        setContentView(view)

        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val lp = window!!.attributes
        // Multiplying before dividing keeps 2/3 from becoming 0 in integer math; a 1080-pixel-wide
        // screen gives 720.
        lp.width = context.applicationContext.resources.displayMetrics.widthPixels * 2 / 3
        // This is 180 dp converted to pixels, for example 540 at density 3.0.
        lp.height = (180 * context.applicationContext.resources.displayMetrics.density).toInt()
        lp.gravity = Gravity.CENTER
        window!!.attributes = lp

        // Back presses do not close the dialog, so the two buttons are the way out.
        setCancelable(false)
    }
}
