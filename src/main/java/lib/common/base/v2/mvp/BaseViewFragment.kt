/*
 * Implements the BaseView callbacks for a fragment: the loading dialog lives in the child fragment
 * manager, and each server notice shows a toast with built-in text when the message is null.
 */
package lib.common.base.v2.mvp

import android.content.Intent

import lib.common.base.v2.BaseFragment
import lib.common.views.dialogs.LoadingDialog

abstract class BaseViewFragment : BaseFragment(), BaseView {
    override fun showLoading() {
        LoadingDialog.show(childFragmentManager)
    }

    override fun dismissLoading() {
        LoadingDialog.dismiss(childFragmentManager)
    }

    override fun versionUpgrade(message: String?) {
        showToast(message ?: "版本过低，请升级到最新版本")
    }

    override fun remoteLogin(message: String?) {
        showToast(message ?: "账号在其他地方登录，请重新登录")
        // The logout broadcast is sent only while the fragment is attached to an activity.
        activity?.apply {
            val intent = Intent()
            intent.action = "QU_XUE_TEACHER_LOGOUT"
            sendBroadcast(intent)
        }
    }
}
