/*
 * The AlertDialog is built once, in the constructor, so text and listener are fixed from then on.
 * show may be called again on the same instance.
 */
package lib.common.views.dialogs

import android.app.AlertDialog
import android.content.Context

/**
 * A warning with OK and cancel; each button reports to OnButtonClick.
 */
class WarnDialog(context: Context, text: String, private val click: OnButtonClick) {

    private val dialog: AlertDialog = AlertDialog.Builder(context)
        .setMessage(text)
        .setPositiveButton(android.R.string.ok) { _, _ -> click.onOKClick() }
        .setNegativeButton(android.R.string.cancel) { _, _ -> click.onCancelClick() }
        .create()

    fun show() {
        dialog.show()
    }

    interface OnButtonClick {
        fun onOKClick()
        fun onCancelClick()
    }
}
