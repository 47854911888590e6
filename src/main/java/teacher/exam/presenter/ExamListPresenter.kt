/*
 * Loads every examinee of one class for the exam list screen. initialized must run first, because
 * it sets the ApiService and the logged-in user's id that loadExamList reads and sends as sid. The
 * result goes to the view's getExamList, and a failure goes to loadFailed with the error text.
 */
package teacher.exam.presenter

import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter
import teacher.exam.beans.ExamGradeMembersListData
import teacher.exam.entente.ExamListEntente
import teacher.exam.http.ApiManage
import teacher.exam.http.ApiService

class ExamListPresenter(ui: ExamListEntente.IView) : BaseTeacherPresenter<ExamListEntente.IView>(ui), ExamListEntente.IModel {

    private lateinit var mService : ApiService
    private lateinit var userId : String

    override fun initialized() {
        mService = ApiManage.instance.gradeApi()!!
        userId = BaseTeacherApplication.appContext.user.getUserId()
    }

    override fun loadExamList(classId: Int) {
        addSubscribe(mService.getExamStudentInfo(
                appId = appId,
                version = version,
                os = 1,
                sId = userId, // 老师的ID
                classId = classId
        ), object : ServiceObserver<ExamGradeMembersListData>(mUI) {
            override fun onComplete(data: ExamGradeMembersListData) {
                mUI.hideProgress()
                mUI.getExamList(data)
            }

            // The view receives e.message.toString(), which becomes the text "null" when the
            // exception carries no message.
            override fun onError(e: Throwable) {
                super.onError(e)
                mUI.loadFailed(e.message.toString())
            }
        })
    }
}
