/*
 * Drives the homework grading screen: each method sends one GradeApi request through addSubscribe
 * and sends the reply to one view callback. mGrade is set in initialized(), which must run before
 * any request, while userId is read once when the presenter is built. Both detail loads end in the
 * same view callback, and the remind and withdraw requests also treat onError4CodeWin as success.
 */
package teacher.grade.presenters

import lib.common.control.APPConfig
import lib.common.net.EmptyData
import lib.common.net.ServiceObserver
import lib.common.utils.LL
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter
import teacher.grade.bean.TaskDetailBean
import teacher.grade.bean.TaskStudentListBean
import teacher.grade.ententes.TaskGradeEntente
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

class TaskGradePresenter(ui: TaskGradeEntente.IView) : BaseTeacherPresenter<TaskGradeEntente.IView>(ui),
    TaskGradeEntente.IModel {
    private lateinit var mGrade: GradeApi
    /**
     * Read at construction rather than in initialized(). A null user id becomes an empty string,
     * and later changes to the user are not picked up.
     */
    private var userId: String = BaseTeacherApplication.appContext.user.userId ?: ""

    override fun initialized() {
        mGrade = ApiManage.instance.gradeApi()
    }

    override fun updateTaskDetail(
        classId: Int,
        homeworkId: Int,
        lessonName: String
    ) {
        addSubscribe(
            mGrade.getHomeworkInfo(appId, userId, classId, homeworkId, lessonName),
            object : ServiceObserver<TaskDetailBean>(mUI) {
                override fun onComplete(data: TaskDetailBean) {
                    mUI.updateTaskDetail(data)
                }
            }
        )
    }

    /**
     * Same as updateTaskDetail but calls the newer endpoint with a section id. The reply reaches
     * the same view callback, so the view cannot tell which endpoint answered.
     */
    override fun updateNewTaskDetail(
        classId: Int,
        homeworkId: Int,
        lessonName: String,
        sectionId: Int
    ) {
        addSubscribe(
            mGrade.getNewHomeworkInfo(appId, userId, classId, homeworkId, sectionId, lessonName),
            object : ServiceObserver<TaskDetailBean>(mUI) {
                override fun onComplete(data: TaskDetailBean) {
                    mUI.updateTaskDetail(data)
                }
            }
        )
    }

    override fun getNoAuditStudent(uids: String) {
        addSubscribe(
            mGrade.getNoAuditStudent(userId, uids),
            object : ServiceObserver<TaskStudentListBean>(mUI) {
                override fun onComplete(data: TaskStudentListBean) {
                    // The student list returned for uids is delivered through correctSuc.
                    mUI.correctSuc(data)
                }
            }
        )
    }

    override fun remindStudentToHomework(uids: String) {
        addSubscribe(
            mGrade.remindStudentToHomework(appId, userId, uids),
            object : ServiceObserver<EmptyData>(mUI) {
                override fun onComplete(data: EmptyData) {
                    mUI.supervisionSuc()
                }

                // The base handling runs first, then the view is told the reminder succeeded,
                // exactly as in onComplete.
                override fun onError4CodeWin() {
                    super.onError4CodeWin()
                    mUI.supervisionSuc()
                    LL.d("onError4CodeWin")
                }
            }
        )
    }

    override fun withdrawHomework(homeworkId: Int) {
        addSubscribe(
            mGrade.withdrawHomework(appId, userId, version, homeworkId, os),
            object : ServiceObserver<EmptyData>(mUI) {
                override fun onComplete(`data`: EmptyData) {
                    mUI.withdrawResult(true)
                }

                // Only code 100004 reports a failed withdrawal; any other error goes through the
                // base error handling.
                override fun onError(errText: String, errCode: Int) {
                    if (APPConfig.WITHDRAW_ERR_CODE == errCode) {
                        mUI.withdrawResult(false)
                    } else {
                        super.onError(errText, errCode)
                    }
                }

                // Counted as a successful withdrawal: after the base handling, the view gets
                // withdrawResult(true).
                override fun onError4CodeWin() {
                    super.onError4CodeWin()
                    mUI.withdrawResult(true)
                    LL.d("onError4CodeWin")
                }
            }
        )
    }
}
