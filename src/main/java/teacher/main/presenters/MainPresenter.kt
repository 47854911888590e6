/*
 * Presenter that loads growth-college data for the current user through MainApi and passes it to
 * MainView. initialized() must run before getGrowthCollegeData(), because it fills both lateinit
 * fields. The view hears back only when a result arrives.
 */
package teacher.main.presenters

import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter
import lib.teacher.beans.CollegeGrowthData

import teacher.main.net.ApiManage
import teacher.main.net.MainApi

/**
 * 主页
 *
 */
class MainPresenter(ui: MainView) : BaseTeacherPresenter<MainView>(ui) {

    private lateinit var mUser: MainApi

    private lateinit var userId: String
    override fun initialized() {
        mUser = ApiManage.instance.mainApi()!!
        userId = BaseTeacherApplication.appContext.user_2.userId
    }

    /**
     * 获取成长学院数据
     */
    fun getGrowthCollegeData() {
        addSubscribe(mUser.getGrowthCollege(userId), object :
            ServiceObserver<CollegeGrowthData>(mUI) {

            // The empty override means a failed request never reaches onSuccessGrowthCollege or
            // hideProgress from this observer.
            override fun onError(e: Throwable) {}

            override fun onComplete(result: CollegeGrowthData) {
                mUI.hideProgress()
                mUI.onSuccessGrowthCollege(result)
            }
        })
    }

}
