/*
 * Teacher fragment base that handles user errors with a toast and a logout broadcast.
 */
package lib.teacher.base.mvp

import android.content.Intent

import lib.common.base.mvp.BaseFragment

abstract class BaseTeacherFragment<V : BaseTeacherView, P : BaseTeacherPresenter<V>> : BaseFragment<P>() {
    override fun userErr(text: String) {
        toast(text)
        val intent = Intent()
        intent.action = "QU_XUE_TEACHER_LOGOUT"
        // Skipped when the fragment is detached, because activity is then null.
        activity?.sendBroadcast(intent)
    }
}
