/*
 * Presenter for the testing screen. It links the view to a new TestingModelImpl and reads the
 * logged-in user's id at construction. loginSubmissionData passes the student's details to the
 * model and forwards the SubmissionBean from the model's callback to the view.
 */
package teacher.exam.presenter

import lib.teacher.base.BaseTeacherApplication
import teacher.exam.beans.SubmissionBean
import teacher.exam.contract.ITestingContract
import teacher.exam.entente.TestingModelImpl

class TestingPresenterImpl(ui: ITestingContract.ITestingView) : ITestingContract.ITestingPresenter {
    var iTestingView: ITestingContract.ITestingView? = null
    var iTestingModel: ITestingContract.ITestingModel? = null
    private var userId: String

    init {
        iTestingView = ui
        iTestingModel = TestingModelImpl()
        userId = BaseTeacherApplication.appContext.user.getUserId()
    }

    override fun loginSubmissionData(gradeNum: Int, phone: String, studentName: String, studyYears: Int, classId: Int) {
        iTestingModel!!.getSubmissionResponse(gradeNum, phone, studentName, studyYears, classId, object :
            ITestingContract.ITestingModel.SubmissionData {
            override fun addSubmissionData(t: SubmissionBean) {
                // iTestingView is a public var, so a caller can clear it before the model calls
                // back; the result is then dropped.
                if (iTestingView != null) {
                    iTestingView!!.showSubmissionData(t)
                }
            }
        })
    }
}
