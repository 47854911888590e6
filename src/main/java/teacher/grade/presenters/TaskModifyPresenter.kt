/*
 * Backs the single-student grading screen: it loads preset corrections keyed by score, fetches one
 * student's finished homework, and submits a correction. initialized() must run before any request
 * since it sets the lateinit mGrade and userId, and it throws if ApiManage has no API. Unlike the
 * batch presenter, correctingHomework sends its arguments without local checks, so empty uIds or
 * auditContent reach the server.
 */
package teacher.grade.presenters

import lib.common.net.EmptyData
import lib.common.net.ServiceObserver
import lib.common.utils.LL
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter
import teacher.grade.bean.TaskModifyBean
import teacher.grade.bean.TaskModifyReplyBean
import teacher.grade.ententes.TaskModifyEntente
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

class TaskModifyPresenter(ui: TaskModifyEntente.IView) : BaseTeacherPresenter<TaskModifyEntente.IView>(ui),
    TaskModifyEntente.IModel {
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
                    // Insertion order follows the server list. A duplicate score keeps its first
                    // position but takes the last text, and an empty list gives an empty map.
                    val replyMap = LinkedHashMap<Int, String>()
                    for (replyDetail in data.correctionsContentList) {
                        replyMap[replyDetail.score] = replyDetail.correctionsContent
                    }
                    mUI.getHomeworkCorrectionsContent(replyMap)
                }
            }
        )
    }

    override fun updateModifyData(homeworkId: Int, studentUid: String) {
        // Looks up studentUid's record for homeworkId on behalf of the current teacher and passes
        // the bean to the view as it arrives.
        addSubscribe(
            mGrade.getUserHomeworkFinishInfo(userId, homeworkId, studentUid),
            object : ServiceObserver<TaskModifyBean>(mUI) {
                override fun onComplete(data: TaskModifyBean) {
                    mUI.updateModifyData(data)
                }
            }
        )
    }

    override fun correctingHomework(
        uIds: String, auditContent: String, score: Int, goodHomework: Int, homeworkId: Int,
        commentPicture: String, teacherComments: String, teacherCommentsTm: String
    ) {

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

                // The base handling runs first, then the view is told the correction succeeded,
                // same as onComplete.
                override fun onError4CodeWin() {
                    super.onError4CodeWin()
                    mUI.correctingHomeworkSuc()
                    LL.d("onError4CodeWin()")
                }
            })
    }
}
