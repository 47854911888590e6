/*
 * At start-up it publishes itself as appContext and to TeacherGlobal. It then seeds ARouter's
 * route cache, which must come before ARouter.init for init to read it.
 */
package lib.teacher.base

import com.alibaba.android.arouter.launcher.ARouter
import lib.common.base.BaseApplication
import lib.common.control.TeacherGlobal
import lib.teacher.arouter.RouteCache
import lib.teacher.control.TeacherPreferences

/**
 * The app's Application: the signed-in teacher's preferences and ARouter.
 */
open class BaseTeacherApplication : BaseApplication() {

    /**
     * user and user_2 are the same store.
     */
    val user: TeacherPreferences by lazy { TeacherPreferences(this) }
    val user_2: TeacherPreferences
        get() = user

    /**
     * Held in memory only, written only by setAgreeDisclaimer. It is 0 again on every launch.
     */
    private var agreeDisclaimer = 0

    override fun onCreate() {
        super.onCreate()
        appContext = this
        TeacherGlobal.setApplication(this)
        RouteCache.seed(this)
        ARouter.init(this)
    }

    fun setAgreeDisclaimer(status: Int) {
        agreeDisclaimer = status
    }

    companion object {
        lateinit var appContext: BaseTeacherApplication
            private set

        /**
         * The rename avoids a clash with the property's generated getter, as in BaseApplication.
         */
        @JvmName("teacherApplication")
        fun getAppContext(): BaseTeacherApplication = appContext
    }
}
