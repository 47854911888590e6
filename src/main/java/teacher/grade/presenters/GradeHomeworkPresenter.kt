/*
 * Loads the homework list of one class for the view, using two requests that differ only in which
 * API method they call. Both hand data.homeworkList to the same view method, so the view cannot
 * tell which list it received. The class id comes from the caller rather than from stored state,
 * and initialized() must run first to set the lateinit API handle.
 */
package teacher.grade.presenters

import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter

import teacher.grade.bean.GradeHomeworkListData
import teacher.grade.ententes.GradeHomeworkEntente
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

class GradeHomeworkPresenter(ui: GradeHomeworkEntente.IView) : BaseTeacherPresenter<GradeHomeworkEntente.IView>(ui), GradeHomeworkEntente.IModel {

    private lateinit var mGrade: GradeApi
    private lateinit var userId: String

    override fun initialized() {
        mGrade = ApiManage.getInstance().gradeApi() ?: throw NullPointerException()
        userId = BaseTeacherApplication.appContext.user.getUserId()
    }


    override fun updateHomeworkList(classId: String) {
        addSubscribe(mGrade.getHomeworkList4Grade(appId = appId, classId = classId), object : ServiceObserver<GradeHomeworkListData>(mUI) {

            override fun onComplete(data: GradeHomeworkListData) {
                mUI.updateHomeworkList(data.homeworkList)
            }

        })

    }


    override fun updateNewHomeworkList(classId: String) {
        addSubscribe(mGrade.getNewHomeworkList4Grade(appId = appId, classId = classId), object : ServiceObserver<GradeHomeworkListData>(mUI) {

            override fun onComplete(data: GradeHomeworkListData) {
                mUI.updateHomeworkList(data.homeworkList)
            }

        })

    }
}
