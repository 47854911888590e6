/*
 * Removes a student from a class on the server and tells the view which student went. The two
 * delete paths differ only in the API call and in the kind of id they carry. Each reports success
 * through deleteMembersWin with the id it was given, and overrides onError4CodeWin to hide
 * progress. initialized must run first to set the API handle and user id.
 */
package teacher.grade.presenters

import lib.common.net.EmptyData
import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter
import teacher.grade.ententes.GradeStudentInfoEntente
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

class GradeStudentInfoPresenter(
    ui: GradeStudentInfoEntente.IView
) : BaseTeacherPresenter<GradeStudentInfoEntente.IView>(ui), GradeStudentInfoEntente.IModel {

    private lateinit var mGrade: GradeApi
    private lateinit var userId: String

    override fun initialized() {
        mGrade = ApiManage.getInstance().gradeApi()!!
        userId = BaseTeacherApplication.appContext.user.userId
    }

    override fun deleteXDFMembers(studentNo: String, classId: String) {
        addSubscribe(
            mGrade.deleteXDFStudent(appId, userId, studentNo, classId),
            object : ServiceObserver<EmptyData>(mUI) {
                override fun onComplete(data: EmptyData) {
                    mUI.hideProgress()
                    // The response body is empty, so passing the caller's studentNo back is how
                    // the view knows which entry to remove.
                    mUI.deleteMembersWin(studentNo)
                }

                // Progress is also hidden on this error path, so the view is not left showing a
                // busy state.
                override fun onError4CodeWin() {
                    mUI.hideProgress()
                }
            }
        )
    }

    override fun deleteMembers(studentId: String, classId: String) {
        addSubscribe(
            mGrade.deleteStudent(appId, userId, studentId, classId),
            object : ServiceObserver<EmptyData>(mUI) {
                override fun onComplete(data: EmptyData) {
                    mUI.hideProgress()
                    // Passes back the same id that was sent for deletion, just as the XDF path
                    // does with its student number.
                    mUI.deleteMembersWin(studentId)
                }

                override fun onError4CodeWin() {
                    mUI.hideProgress()
                }
            }
        )
    }
}
