/*
 * Lazily builds one GradeApi from the shared TeacherApiManage and caches it on the single
 * ApiManage instance; the companion resets that manager once when it is first loaded.
 */
package teacher.grade.net

import lib.teacher.net.TeacherApiManage

class ApiManage private constructor() {
    private var mGrade: GradeApi? = null

    fun gradeApi(): GradeApi {
        if (mGrade == null) {
            mGrade = mManage.create(GradeApi::class.java)
        }
        return mGrade!!
    }

    companion object {
        val instance = ApiManage()

        @JvmName("manage")
        fun getInstance(): ApiManage = instance
        private val mManage: TeacherApiManage = TeacherApiManage.getInstance()

        init {
            mManage.reset()
        }
    }
}
