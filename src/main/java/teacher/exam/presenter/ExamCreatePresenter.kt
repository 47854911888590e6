/*
 * Presenter for the exam-creation screen. initialized sets the ApiService and the user id, and
 * lateinit makes any request made before it throw. getExamType loads the subjects available for a
 * grade and hands them to the view, closing the screen on error. sendExamResult posts a class's
 * finished results and passes the reply on.
 */
package teacher.exam.presenter

import android.util.Log
import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter
import org.json.JSONObject
import teacher.exam.beans.ExamResult
import teacher.exam.beans.SendExam
import teacher.exam.entente.ExamCreateEntente
import teacher.exam.http.ApiManage
import teacher.exam.http.ApiService

class ExamCreatePresenter(ui: ExamCreateEntente.IView) :
    BaseTeacherPresenter<ExamCreateEntente.IView>(ui),
    ExamCreateEntente.IModel {

    private lateinit var mService: ApiService
    private lateinit var userId: String

    /**
     * 升高考-选择要测评的内容-获取年纪及其可测评的科目列表
     */
    override fun getExamType(userId: Int,grade:Int) {

        // appId and version come from BaseTeacherPresenter, while os and the evaluation type are
        // fixed at 1. The user id comes from the caller, not from the cached field.
        addSubscribe(mService.getExamList(
            appId = appId,
            version = version,
            os = 1,
            grade = grade,
            type = 1,
            userId = userId ), object :ServiceObserver<ExamResult>(mUI) {

            override fun onComplete(data: ExamResult) {
                mUI.hideProgress()
                mUI.getExamTypeList(data)
            }

            // The base error handling runs first; then the view is told to finish, so a failed
            // subject load does not leave an empty screen open.
            override fun onError(e: Throwable) {
                super.onError(e)
                Log.e("tag", "请求失败")
                mUI.finishActivity("finish")
            }
        })
    }

    override fun sendExamResult(finishResultJSONString: JSONObject, classId: Int) {
        addSubscribe(mService.sendExamResult(
            appId = appId,
            version = version,
            os = 1,
            finishResultJSONString = finishResultJSONString,
            classId = classId,
            ), object :ServiceObserver<SendExam>(mUI) {

            // Failures on this request are left entirely to ServiceObserver's own onError.
            override fun onComplete(data: SendExam) {
                mUI.hideProgress()
                mUI.getExamResult(data)
            }

        })
    }

    override fun initialized() {
        // The !! throws if gradeApi returns null.
        mService = ApiManage.instance.gradeApi()!!
        userId = BaseTeacherApplication.appContext.user.getUserId()
    }
}
