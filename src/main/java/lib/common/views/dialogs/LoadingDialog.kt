/*
 * A non-cancelable spinner kept under one tag, so show and dismiss find the same instance.
 */
package lib.common.views.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A progress spinner shown over the screen; one per FragmentManager.
 */
class LoadingDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isCancelable = false
        return ProgressBar(inflater.context)
    }

    companion object {
        private const val TAG = "loading_dialog"

        fun show(manager: FragmentManager) {
            // Showing after the state is saved would throw. A spinner already present is kept
            // instead of stacking a second one.
            if (manager.isStateSaved || manager.findFragmentByTag(TAG) != null) return
            // showNow commits at once, so a dismiss right after this finds it by tag.
            LoadingDialog().showNow(manager, TAG)
        }

        fun dismiss(manager: FragmentManager) {
            val dialog = manager.findFragmentByTag(TAG) as? LoadingDialog ?: return
            // Allowing state loss lets the spinner close even after the activity has saved its
            // state.
            dialog.dismissAllowingStateLoss()
        }
    }
}
