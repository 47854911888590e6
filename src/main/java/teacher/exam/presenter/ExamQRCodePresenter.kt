/*
 * Fetches the exam QR code for a class on behalf of the logged-in teacher. initialized sets the
 * ApiService and user id that loadExamQRCode reads, so it must be called first. On success the
 * code goes to the view; on failure progress is hidden and the message is reported.
 */
package teacher.exam.presenter

import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter
import teacher.exam.beans.ExamQRCode
import teacher.exam.entente.ExamQRCodeEntente
import teacher.exam.http.ApiManage
import teacher.exam.http.ApiService

class ExamQRCodePresenter(ui: ExamQRCodeEntente.IView) : BaseTeacherPresenter<ExamQRCodeEntente.IView>(ui), ExamQRCodeEntente.IModel {

    private lateinit var mService: ApiService
    private lateinit var userId: String

    override fun initialized() {
        mService = ApiManage.instance.gradeApi()!!
        userId = BaseTeacherApplication.appContext.user.getUserId()
    }

    override fun loadExamQRCode(classId: Int) {
        addSubscribe(mService.getExamQRCode(
                appId = appId,
                version = version,
                os = 1,
                sId = userId, // 老师的ID
                classId = classId
        ), object : ServiceObserver<ExamQRCode>(mUI) {
            override fun onComplete(data: ExamQRCode) {
                mUI.hideProgress()
                mUI.getExamQRCode(data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Progress is hidden on both the success and the error path. A missing message
                // reaches the view as the text "null".
                mUI.hideProgress()
                mUI.loadFailed(e.message.toString())
            }
        })
    }
}
