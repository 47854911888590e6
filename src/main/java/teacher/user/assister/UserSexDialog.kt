/*
 * Shows a bottom-anchored dialog where the user picks a sex or closes it. The init block inflates
 * the layout, routes the close icon and both radio buttons to this dialog's onClick, and sizes the
 * window. onClick reports the choice to the listener set by setOnActionListener and then
 * dismisses. Set the listener before showing the dialog, because a tap with no listener still
 * dismisses but reports nothing.
 */
package teacher.user.assister

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import teacher.user.R

class UserSexDialog(mContext: Activity) : Dialog(mContext), View.OnClickListener {

    private var mAction: OnActionListener?= null

    /**
     * onCloseClick has an empty default body, so implementers only have to handle onConfirmClick.
     */
    interface OnActionListener{
        fun onCloseClick() {}
        fun onConfirmClick(isMan: Boolean)
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.tu_dialog_userinfo_sex_select, null)
        view.findViewById<View>(R.id.ivClose).setOnClickListener(this)
        view.findViewById<View>(R.id.rbMan).setOnClickListener(this)
        view.findViewById<View>(R.id.rbWoMan).setOnClickListener(this)
        setContentView(view)
        val window = this.window!!
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.BOTTOM
        params.alpha = 1.0f
        params.dimAmount = 0.1f
        window.attributes = params
        // Back presses and outside taps do not close the dialog, so only the three wired views can
        // dismiss it.
        setCancelable(false)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.rbMan -> {
                mAction?.onConfirmClick(true)
            }
            R.id.rbWoMan -> {
                mAction?.onConfirmClick(false)
            }
            R.id.ivClose -> {
                mAction?.onCloseClick()
            }
        }
        // This runs after every click, so each wired view closes the dialog after its callback.
        dismiss()
    }

    fun setOnActionListener(click: OnActionListener) {
        mAction = click
    }
}
