package lib.teacher.base

import android.view.View
import lib.common.base.BaseActivity

abstract class BaseTeacherActivity : BaseActivity() {
    /**
     * For layouts that bind it through android:onClick.
     */
    fun onBack(v: View) {
        finish()
    }
}
