/*
 * Builds a title-less confirmation dialog from te_dialog_exam_quit with a quit button and a cancel
 * button. Each button first notifies the optional OnActionListener and then dismisses the dialog.
 * The listener is read at click time, so it can be set after construction. The window is two
 * thirds of the screen width and 180 dp tall, centred on a transparent background. Because of
 * setCancelable(false), neither back press nor an outside tap closes it.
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

class ExamQuitDialog(mContext: Activity) : Dialog(mContext) {

    private var mAction: OnActionListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater: LayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.te_dialog_exam_quit, null)
        layout.findViewById<View>(R.id.btn_quit).setOnClickListener { mAction?.onEstablishClick();dismiss() }
        layout.findViewById<View>(R.id.btn_cancel).setOnClickListener { mAction?.onCloseClick();dismiss() }
        setContentView(layout)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val layoutParams = window!!.attributes
        val dm = context.applicationContext.resources.displayMetrics
        layoutParams.width = (dm.widthPixels * 2 / 3)
        layoutParams.height = (180 * dm.density).toInt()
        layoutParams.gravity = Gravity.CENTER
        window!!.attributes = layoutParams
        setCancelable(false)
    }

    fun setOnActionListener(click: OnActionListener){
        mAction = click
    }
    interface OnActionListener {
        fun onEstablishClick()

        /**
         * The empty default body means implementers only need to handle the quit button.
         */
        fun onCloseClick() {}
    }
}
