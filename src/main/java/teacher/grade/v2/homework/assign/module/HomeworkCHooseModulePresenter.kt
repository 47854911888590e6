/*
 * Fetches the module list for a book, level and lesson for the current user from GradeApi and
 * reports it to HomeworkChooseModuleView. The two request methods differ only in the endpoint they
 * call and the success callback they use, and they share one failure callback. Each subscription
 * passes through RxUtil.io_main() and is added to compositeDisposable from BasePresenter.
 */
package teacher.grade.v2.homework.assign.module

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import lib.teacher.base.BaseTeacherApplication

import teacher.grade.bean.TaskAssignModuleListBean
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

class HomeworkCHooseModulePresenter constructor(private val view: HomeworkChooseModuleView)
    : BasePresenter(view) {
    private var gradeApi: GradeApi = ApiManage.getInstance().gradeApi()
    /**
     * Read once when the presenter is built, so every request made by this presenter sends the
     * same userId.
     */
    private val userId:String = BaseTeacherApplication.getAppContext().user_2.userId

    fun getHomeworkModuleList(bookId:String,levelId:String,lessonId:String) {
        compositeDisposable.add(gradeApi.getHomewordModules(userId,bookId,levelId,lessonId)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<TaskAssignModuleListBean>(view) {
                    override fun onSuccess(result: TaskAssignModuleListBean) {
                        view?.showModuleList(result)
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.loadModuleListFailed(exception)
                    }
                }))

    }

    /**
     * 获取习题册模块列表
     */
    fun getBaoweiHomeworkModuleList(bookId:String,levelId:String,lessonId:String,sectionId:Int) {
        // The endpoint takes sectionId before lessonId, which is the reverse of this method's own
        // parameter order.
        compositeDisposable.add(gradeApi.getHomewordNewModules(userId,bookId,levelId, sectionId,lessonId)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<TaskAssignModuleListBean>(view) {
                    override fun onSuccess(result: TaskAssignModuleListBean) {
                        view?.showBaoweiModuleList(result)
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.loadModuleListFailed(exception)
                    }
                }))

    }


}
