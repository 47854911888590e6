/*
 * Validates a UserInfoBean and sends its name and sex to UserApi for the userId captured in
 * initialized(). initialized() has to run first. userId is copied only once, so a later change to
 * the stored user is not seen. The view hears updateWin on completion.
 */
package teacher.user.presenters

import android.text.TextUtils
import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter
import teacher.user.bean.LoginBean
import teacher.user.bean.UserInfoBean
import teacher.user.ententes.UserInfoEntentes
import teacher.user.net.ApiManage
import teacher.user.net.UserApi

class UserInfoPresenter(ui: UserInfoEntentes.IView) : BaseTeacherPresenter<UserInfoEntentes.IView>(ui), UserInfoEntentes.IModel {

    private lateinit var mUser: UserApi
    private lateinit var userId: String

    override fun initialized() {
        mUser = ApiManage.instance.userApi()
        userId = BaseTeacherApplication.appContext.user.userId
    }

    override fun updateUserInfo(data: UserInfoBean) {
       if (!verifyData(data)){
           return
       }

        // The last argument is always null here.
        addSubscribe(mUser.updateUserInfo(userId,data.userName,data.userSex,null),
                object :ServiceObserver<LoginBean>(mUI){
                    override fun onComplete(data: LoginBean) {
                        mUI.hideProgress()
                        mUI.updateWin()
                    }

                    // Progress is hidden after the base handling runs, but updateWin is not
                    // called.
                    override fun onError4CodeWin() {
                        super.onError4CodeWin()
                        mUI.hideProgress()
                    }
                })

    }


    private fun verifyData(data: UserInfoBean): Boolean{
        return when {
            TextUtils.isEmpty(data.userName) -> {
                mUI.showHintText("用户名不能为空")
                false
            }
            // Only values below -1 are rejected: -2 fails, while -1 and 0 pass.
            data.userSex < -1 -> {
                mUI.showHintText("性别不能为空")
                false
            }
            else ->{
                true
            }
        }
    }

}
