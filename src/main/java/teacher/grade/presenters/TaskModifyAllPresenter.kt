/*
 * Backs the screen that grades several students at once. It loads preset corrections keyed by
 * score, lists students for given uids, and submits one correction for all selected uids.
 * initialized() must run before any request because it sets the lateinit mGrade and userId, and a
 * null API throws there. correctingHomework validates its input locally and sends nothing when a
 * check fails.
 */
package teacher.grade.presenters

import android.text.TextUtils
import lib.common.net.EmptyData
import lib.common.net.ServiceObserver
import lib.common.utils.LL
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter
import teacher.grade.bean.TaskModifyReplyBean
import teacher.grade.bean.TaskStudentListBean
import teacher.grade.ententes.TaskModifyAllEntente
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

class TaskModifyAllPresenter(ui: TaskModifyAllEntente.IView) : BaseTeacherPresenter<TaskModifyAllEntente.IView>(ui),
    TaskModifyAllEntente.IModel {
    override fun initialized() {
        mGrade = ApiManage.instance.gradeApi() ?: throw NullPointerException()
        userId = BaseTeacherApplication.appContext.user.userId
    }

    private lateinit var mGrade: GradeApi
    private lateinit var userId: String


    override fun getHomeworkCorrectionsContent() {
        addSubscribe(
            mGrade.getHomeworkCorrectionsContent(userId),

            object : ServiceObserver<TaskModifyReplyBean>(mUI) {
                override fun onComplete(data: TaskModifyReplyBean) {
                    // LinkedHashMap keeps the server's order. A repeated score overwrites the text
                    // but keeps its first position, so (90,A),(80,B),(90,C) yields {90=C, 80=B};
                    // an empty list yields an empty map.
                    val replyMap = LinkedHashMap<Int, String>()
                    for (replyDetail in data.correctionsContentList) {
                        replyMap[replyDetail.score] = replyDetail.correctionsContent
                    }
                    mUI.getHomeworkCorrectionsContent(replyMap)
                }
            }
        )
    }

    override fun getNoAuditStudent(uids: String) {
        addSubscribe(
            mGrade.getNoAuditStudent(userId, uids),
            object : ServiceObserver<TaskStudentListBean>(mUI) {
                override fun onComplete(data: TaskStudentListBean) {
                    mUI.getNoAuditStudentSuc(data)
                    LL.d("data = $data")
                }

            }
        )
    }

    override fun correctingHomework(
        uIds: String,
        auditContent: String,
        score: Int,
        goodHomework: Int,
        homeworkId: Int,
        commentPicture: String,
        teacherComments: String,
        teacherCommentsTm: String
    ) {
        // Validation runs before any request, so a failed check only shows a hint and makes no
        // network call.
        if (!checkSubmitParams(uIds, auditContent)) {
            return
        }
        addSubscribe(
            mGrade.correctingHomework(
                userId,
                uIds,
                auditContent,
                score,
                goodHomework,
                homeworkId,
                commentPicture,
                teacherComments,
                teacherCommentsTm
            ),
            object : ServiceObserver<EmptyData>(mUI) {
                override fun onComplete(data: EmptyData) {
                    mUI.correctingHomeworkSuc()
                    LL.d("data = $data")
                }

                // Treated as a successful submission: after the base handling, the view gets the
                // same callback as onComplete.
                override fun onError4CodeWin() {
                    super.onError4CodeWin()
                    mUI.correctingHomeworkSuc()
                    LL.d("onError4CodeWin()")
                }
            })
    }

    /**
     * uIds is checked first, so when both are empty only the student hint appears.
     * TextUtils.isEmpty is true only for null or zero length, so whitespace-only text passes.
     */
    private fun checkSubmitParams(uIds: String, auditContent: String): Boolean {
        if (TextUtils.isEmpty(uIds)) {
            mUI.showHintText("请选择批改学生")
            return false
        }
        if (TextUtils.isEmpty(auditContent)) {
            mUI.showHintText("请填写评语")
            return false
        }
        return true
    }

}
