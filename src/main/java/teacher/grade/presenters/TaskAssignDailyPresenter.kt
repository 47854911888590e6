/*
 * Backs the daily task assign screen. It fetches the homework modules for a chosen book, level and
 * lesson. Level list requests are handed to an inner LevelListPresenter built on the same view, so
 * results of both kinds reach one view.
 */
package teacher.grade.presenters

import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter

import teacher.grade.bean.TaskAssignModuleListBean
import teacher.grade.ententes.TaskDailyEntente
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

class TaskAssignDailyPresenter(iView: TaskDailyEntente.IView) : BaseTeacherPresenter<TaskDailyEntente.IView>(iView), TaskDailyEntente.IModel {

    private lateinit var userId: String
    private lateinit var mGrade: GradeApi

    override fun initialized() {
        mGrade = ApiManage.instance.gradeApi()
        userId = BaseTeacherApplication.appContext.user.userId

    }


    /**
     * Created during construction with this presenter's view, so updateLevelListData and
     * LoadFailed from level requests also arrive at that view.
     */
    private val mLevelListPresenter = LevelListPresenter(iView)
    override fun getLevelListData(classType: Int) {
        mLevelListPresenter.getLevelListData(classType)
    }

    override fun getHomeWorkModules(bookId: String, levelId: String, lessonId: String) {
        addSubscribe(mGrade.getHomewordModules(userId, bookId, levelId, lessonId), object : ServiceObserver<TaskAssignModuleListBean>(mUI) {

            override fun onComplete(data: TaskAssignModuleListBean) {
                mUI?.hideProgress()
                mUI?.updateHomeWorkModules(data)
            }
        })

    }

}
