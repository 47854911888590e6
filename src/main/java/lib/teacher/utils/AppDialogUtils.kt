/*
 * Builds a fixed-size, centered dialog around a view the caller supplies. The constructor sets the
 * title and both button texts, attaches the click handlers, and then sizes the window in pixels
 * from the width and height given in dp. Each button calls the optional OnActionListener and then
 * dismisses the dialog, while the close icon only dismisses it. The handlers read mAction when a
 * click happens, so setOnActionListener may be called at any time before the user taps.
 */
package lib.teacher.utils

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import lib.teacher.R

/**
 * view must contain the two buttons, the title and the close icon, because their text and click
 * listeners are set without null checks. width and height are in dp.
 */
class AppDialogUtils(mContext: Activity, view: View, title: String, left: String, right: String,
                     width: Int = 270, height: Int = 160) : Dialog(mContext) {
    private var mAction: OnActionListener? = null

    init {
        // This call has to come before setContentView below, because window features must be
        // requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val btnLeft = view.findViewById<Button>(R.id.btn_dialog_left)
        val btnRight = view.findViewById<Button>(R.id.btn_dialog_right)
        val tvTitle = view.findViewById<TextView>(R.id.tv_popu_title)
        val ivClose = view.findViewById<ImageView>(R.id.iv_popu_close)

        btnLeft.text = left
        btnRight.text = right
        tvTitle.text = title

        btnLeft.setOnClickListener {
            mAction?.onEstablishClick()
            dismiss()
        }
        btnRight.setOnClickListener {
            mAction?.onCloseClick()
            dismiss()
        }
        ivClose.setOnClickListener {
            dismiss()
        }

        setContentView(view)
        val window = window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val params = window.attributes
        // 初始化Dialog
        val metrics = context.applicationContext.resources.displayMetrics
        // Converts dp to px. With the default 160 dp and a density of 2.0, the height is 320 px,
        // and toInt drops any fraction.
        params.height = (metrics.density * height).toInt()
        params.width = (metrics.density * width).toInt()

        params.gravity = Gravity.CENTER
        window.attributes = params
        // The back key does not close this dialog, so only the buttons or the close icon dismiss
        // it.
        setCancelable(false)
    }

    interface OnActionListener {
        fun onEstablishClick()
        /**
         * Because this has an empty default body, implementers only have to provide
         * onEstablishClick.
         */
        fun onCloseClick() {}
    }

    fun setOnActionListener(click: OnActionListener) {
        mAction = click
    }
}
