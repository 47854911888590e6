/*
 * Holds one shared ApiManage whose userApi() builds a UserApi from TeacherApiManage on the first
 * call and returns that same object on every later call.
 */
package teacher.user.net

import lib.teacher.net.TeacherApiManage

class ApiManage private constructor() {
    private var mUser: UserApi? = null

    fun userApi(): UserApi{
        if (mUser == null) {
            mUser = mManage.create(UserApi::class.java)
        }
        return mUser!!
    }

    companion object {
        private val mManage = TeacherApiManage.instance
        val instance = ApiManage()

        @JvmName("manage")
        fun getInstance(): ApiManage = instance

        init {
            // Runs once, when the companion is first used, after instance has already been built.
            mManage.reset()
        }
    }
}
