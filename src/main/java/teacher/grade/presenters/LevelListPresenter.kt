/*
 * Loads the book and lesson list for a class type through GradeApi and passes it to the view.
 * initialized fills the API, user id and vsersion fields that getLevelListData reads, so it has to
 * run first. When the request completes, the view hides its progress and gets the list. On error,
 * the view gets LoadFailed with the error message.
 */
package teacher.grade.presenters

import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter

import teacher.grade.bean.LevelListBean
import teacher.grade.ententes.LevelListEntente
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

class LevelListPresenter(iView: LevelListEntente.IView) : BaseTeacherPresenter<LevelListEntente.IView>(iView), LevelListEntente.IModel {
    private lateinit var userId: String
    private lateinit var vsersion: String
    private lateinit var mGrade: GradeApi

    override fun initialized() {
        // Reading any of these lateinit fields before this assignment throws
        // UninitializedPropertyAccessException.
        mGrade = ApiManage.instance.gradeApi()!!
        userId = BaseTeacherApplication.appContext.user.userId
        vsersion = BaseTeacherApplication.appContext.user.version
    }

    override fun getLevelListData(classType: Int) {
        addSubscribe(mGrade.getBookListAndLessonList(appId, userId, classType, vsersion), object : ServiceObserver<ArrayList<LevelListBean>>(mUI) {
            override fun onComplete(data: ArrayList<LevelListBean>) {
                mUI?.hideProgress()
                mUI?.updateLevelListData(data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                mUI?.LoadFailed(e.message.toString())

            }
        })
    }

}
