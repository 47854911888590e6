/*
 * Teacher-side activity base that closes on back and turns user errors into a logout broadcast.
 */
package lib.teacher.base.mvp

import android.content.Intent
import android.view.View

import lib.common.base.mvp.BaseActivity

abstract class BaseTeacherActivity<V : BaseTeacherView, P : BaseTeacherPresenter<V>> : BaseActivity<P>(), BaseTeacherView {
    fun onBack(v: View) {
        finish()
    }

    /**
     * Toasts the text first, then sends the logout action as a broadcast.
     */
    override fun userErr(text: String) {
        toast(text)
        val intent = Intent()
        intent.action = "QU_XUE_TEACHER_LOGOUT"
        sendBroadcast(intent)
    }
}
