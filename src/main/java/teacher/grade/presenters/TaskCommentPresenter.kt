/*
 * Requests an upload path for the current teacher and passes it to the comment view. initialized()
 * must run first, because it sets the lateinit mGrade and userId that updatePath reads; if
 * ApiManage returns a null API, it throws instead of leaving mGrade unset.
 */
package teacher.grade.presenters

import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter
import lib.teacher.beans.OssPathBean
import teacher.grade.ententes.TaskCommentEntente
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

class TaskCommentPresenter(ui:TaskCommentEntente.IView) : BaseTeacherPresenter<TaskCommentEntente.IView>(ui),
    TaskCommentEntente.IModel {
    override fun initialized() {
        mGrade = ApiManage.instance.gradeApi() ?: throw NullPointerException()
        userId = BaseTeacherApplication.appContext.user.userId

    }

    private lateinit var mGrade: GradeApi
    private lateinit var userId: String

    override fun updatePath(type: Int) {
        addSubscribe(
            mGrade.getUpdatePath(userId, type, 2),
            object : ServiceObserver<OssPathBean>(mUI) {
                // Progress is hidden only on success. type is handed back unchanged so the view
                // can tell which request this path answers.
                override fun onComplete(data: OssPathBean) {
                    mUI.hideProgress()
                    mUI.getOssPath(type, data)
                }

            }
        )
    }
}
