/*
 * Loads a class's exam student list and its QR code through GradeApi, keyed only by the integer
 * class id, and forwards each result to the view.
 */
package teacher.grade.presenters

import lib.common.net.ServiceObserver
import lib.teacher.base.mvp.BaseTeacherPresenter

import teacher.grade.bean.ExamGradeMembersListData
import teacher.grade.bean.QRCodeBean
import teacher.grade.ententes.ExamGradeEntente
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

class ExamGradeStudentsPresenter constructor(ui: ExamGradeEntente.IView) : BaseTeacherPresenter<ExamGradeEntente.IView>(ui), ExamGradeEntente.IModel {

    private lateinit var mGrade: GradeApi

    /**
     * Only the API is set up here; both requests are keyed by classId alone, so no user id is
     * read.
     */
    override fun initialized() {
        mGrade = ApiManage.instance.gradeApi()
    }

    /**
     *  获取学生信息
     * **/
    override fun getStudentList(classId: Int) {
        // Only onComplete is overridden, so a failed student-list request is left to
        // ServiceObserver's own onError and updateFailed is not called.
        addSubscribe(
            mGrade.getExamStudentInfo(classId),object :ServiceObserver<ExamGradeMembersListData>(mUI){
                override fun onComplete(data: ExamGradeMembersListData) {
                    mUI.hideProgress()
                    // Only userList reaches the view; the rest of ExamGradeMembersListData is not
                    // used.
                    mUI.updateStudentList(data.userList)
                }

            }
        )
    }

    /**
     *  获取班级二维码信息
     * **/
    override fun getGradeCode(classId: Int) {
        addSubscribe(
            mGrade.getGradeCode(classId),object :ServiceObserver<QRCodeBean>(mUI){
                override fun onComplete(data: QRCodeBean) {
                    mUI.hideProgress()
                    mUI.updateQRCode(data)
                }

                // Unlike the student list, a failed QR-code request also reports its message, as
                // text, to updateFailed.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mUI.updateFailed(e.message.toString())
                }

            }
        )
    }
}
