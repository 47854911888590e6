/*
 * Process-wide holder for the Application instance, set by setApplication, and a mutable
 * organizationType that starts at 0.
 */
package lib.common.control

import android.app.Application

object TeacherGlobal {
    private var mApplication: Application? = null

    var organizationType: Int = 0

    /**
     * 设置Application到全局
     *
     * @param application
     */
    fun setApplication(application: Application) {
        mApplication = application
    }
}
