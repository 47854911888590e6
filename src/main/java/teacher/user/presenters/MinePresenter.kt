/*
 * Loads the current user's profile for the view: initialized() must run before getUserInfo() so
 * the API field is set. getUserInfo() reads the user id from the application context, shows
 * progress, subscribes to the request and passes the result to the view.
 */
package teacher.user.presenters

import android.text.TextUtils
import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter
import teacher.user.bean.MineBean
import teacher.user.ententes.MineEntente
import teacher.user.net.ApiManage
import teacher.user.net.UserApi

class MinePresenter(ui: MineEntente.IView) : BaseTeacherPresenter<MineEntente.IView>(ui), MineEntente.IModel {

    private lateinit var userAPI: UserApi

    override fun initialized() {
        // The !! throws if userApi() returns null.
        userAPI = ApiManage.getInstance().userApi()!!
    }

    override fun getUserInfo() {

        val userId = BaseTeacherApplication.getAppContext().user_2.userId
        // With a null or empty id, no request is made and no progress is shown.
        if (TextUtils.isEmpty(userId)) {
            return
        }
        mUI.showProgress("数据加载中...")
        addSubscribe(userAPI.getUserInfo(userId), object : ServiceObserver<MineBean>(mUI) {
            override fun onComplete(data: MineBean) {
                // Hides the progress shown before the request.
                mUI.hideProgress()
                mUI.resetUserInfo(data)
            }

        })
    }
}
