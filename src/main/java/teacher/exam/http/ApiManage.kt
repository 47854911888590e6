/*
 * Hands out one ApiService, created on the first gradeApi call from the shared TeacherApiManage
 * and cached after that. TeacherApiManage is reset once, when the companion object initialises.
 */
package teacher.exam.http

import lib.teacher.net.TeacherApiManage

class ApiManage private constructor() {
    fun gradeApi(): ApiService? {
        if (mGrade == null) {
            mGrade = mManage.create(ApiService::class.java)
        }
        return mGrade
    }
    private var mGrade: ApiService? = null

    companion object {
        val instance = ApiManage()
        private val mManage = TeacherApiManage.getInstance()

        init {
            mManage.reset()
        }
    }
}
