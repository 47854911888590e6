/*
 * Handles class-level actions from a management screen: deleting a class and changing its end
 * time, each for a class id the caller passes in. initialized() must run first to set the API
 * handle and user id that both requests read.
 */
package teacher.grade.presenters

import lib.common.net.EmptyData
import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter

import teacher.grade.ententes.GradeManageEntente
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

class GradeManagePresenter(ui: GradeManageEntente.IView) : BaseTeacherPresenter<GradeManageEntente.IView>(ui), GradeManageEntente.IModel {

    private lateinit var mGrade: GradeApi
    private lateinit var userId: String

    override fun initialized() {
        mGrade = ApiManage.getInstance().gradeApi() ?: throw NullPointerException()
        userId = BaseTeacherApplication.appContext.user.getUserId()
    }

    override fun submitDelete(gId: String) {
        // gId is sent unchanged as classId.
        addSubscribe(mGrade.deleteGrade(appId = appId, userId = userId, classId = gId), object : ServiceObserver<EmptyData>(mUI) {
            override fun onComplete(data: EmptyData) {
                mUI.hideProgress()
                mUI.deleteWin()
            }

            override fun onError4CodeWin() {
                mUI.hideProgress()
                mUI.deleteWin() // an error code here is still treated as a successful deletion
            }
        })
    }

    override fun updateGradeEndTime(gradeId: String, endTime: String) {
        // Only endTime is changed in this update. The string goes to the API as given, with no
        // format check here, and updateEndTimeSuccess takes no argument, so the new value is not
        // passed back to the view.
        addSubscribe(mGrade.updateGrade(
                appId = appId,
                userId = userId,
                classId = gradeId,
                version = version,
                endTime = endTime
        ), object : ServiceObserver<EmptyData>(mUI) {

            override fun onComplete(data: EmptyData) {
                mUI.hideProgress()
                mUI.updateEndTimeSuccess()
            }

            override fun onError4CodeWin() {
                mUI.hideProgress()
            }
        })
    }
}
