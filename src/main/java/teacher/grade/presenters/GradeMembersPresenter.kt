/*
 * Loads the student roster of one grade for the view. setGradeId stores the grade id, and both
 * list methods read it later. Each request runs through addSubscribe with a ServiceObserver whose
 * onComplete hides progress and passes the student list to the view. initialized must run before
 * any request because it fills the lateinit API handle and user id.
 */
package teacher.grade.presenters

import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter
import teacher.grade.bean.GradeMembersListData
import teacher.grade.bean.GradeXDFMembersListData
import teacher.grade.ententes.GradeMembersEntente
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

class GradeMembersPresenter(
    ui: GradeMembersEntente.IView
) : BaseTeacherPresenter<GradeMembersEntente.IView>(ui), GradeMembersEntente.IModel {

    private lateinit var mGrade: GradeApi
    private lateinit var userId: String
    /**
     * Both list requests send this value unchanged. Until setGradeId stores an id, a request
     * carries the initial value.
     */
    private var gradeId: String = ""

    override fun initialized() {
        // If gradeApi() returns null, the !! throws a NullPointerException at this point.
        mGrade = ApiManage.getInstance().gradeApi()!!
        userId = BaseTeacherApplication.appContext.user.userId
    }

    override fun setGradeId(gId: String) {
        gradeId = gId
    }

    override fun updateMembersList() {
        addSubscribe(
            mGrade.getStudentList(appId, userId, gradeId),
            object : ServiceObserver<GradeMembersListData>(mUI) {
                override fun onComplete(data: GradeMembersListData) {
                    mUI.hideProgress()
                    mUI.updateMembersList(data.studentList)
                }
            }
        )
    }

    /**
     * Works the same way as updateMembersList but calls getXDFStudentList. Both results reach the
     * view through updateMembersList, so the view gets the same callback whichever source
     * answered.
     */
    override fun updateXDFMembersList() {
        addSubscribe(
            mGrade.getXDFStudentList(appId, userId, gradeId),
            object : ServiceObserver<GradeXDFMembersListData>(mUI) {
                override fun onComplete(data: GradeXDFMembersListData) {
                    mUI.hideProgress()
                    mUI.updateMembersList(data.studentList)
                }
            }
        )
    }
}
