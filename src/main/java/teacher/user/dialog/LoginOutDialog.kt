/*
 * Shows a two-button confirmation dialog from te_dialog_app_quit: cancel closes it, and quit hands
 * control to the caller's LoginOutCallback. The companion show() looks for a fragment already
 * registered under the "login_out" tag and creates a new one only if none exists. It then shows
 * the dialog only when it is not yet added, so repeated calls don't stack copies.
 */
package teacher.user.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import teacher.user.R

class LoginOutDialog : DialogFragment() {

    companion object {
        /**
         * The callback is attached only to a newly created instance; a dialog found by tag keeps
         * whatever callback it already holds.
         */
        fun show(fragmentManager: FragmentManager, callback: LoginOutCallback) {
            // The nullable cast yields null when no fragment carries the tag.
            var dialog = fragmentManager.findFragmentByTag("login_out") as LoginOutDialog?
            if (dialog == null) {
                dialog = LoginOutDialog()
                dialog.setLoginOutCallback(callback)
            }
            // A found dialog that is already added is left as is, so nothing is shown twice.
            if (!dialog.isAdded) {
                dialog.show(fragmentManager, "login_out")
            }
        }
    }

    interface LoginOutCallback {
        fun onLoginOut()
    }

    private var callback: LoginOutCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.te_dialog_app_quit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        this.view!!.findViewById<TextView>(R.id.btn_quit).setOnClickListener {
            // With no callback set, tapping quit does nothing.
            callback?.let {
                it.onLoginOut()
            }
        }
    }

    fun setLoginOutCallback(callback: LoginOutCallback) {
        this.callback = callback
    }

}
