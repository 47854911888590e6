/*
 * Singleton that creates one MainApi from the shared TeacherApiManage on first request and reuses
 * it afterwards.
 */
package teacher.main.net

import lib.teacher.net.TeacherApiManage

/**
 * 主页
 *
 */
class ApiManage private constructor() {
    private var mUser: MainApi? = null

    fun mainApi(): MainApi? {
        if (mUser == null) mUser = mManage.create(
            MainApi::class.java
        )
        return mUser
    }

    companion object {
        val instance = ApiManage()
        private val mManage = TeacherApiManage.getInstance()

        /**
         * The shared manager is reset once, when the companion object is first initialized.
         */
        init {
            mManage.reset()
        }
    }
}
