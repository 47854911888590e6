/*
 * Drives the login screen through UserApi with ServiceObserver callbacks: code login, SMS code
 * requests and a local phone check. initialized() must run before either request, because it sets
 * the lateinit API and the stored user that a finished login writes to.
 */
package teacher.user.presenters

import android.text.TextUtils
import lib.common.net.EmptyData
import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter
import lib.teacher.control.TeacherPreferences
import teacher.user.bean.LoginBean
import teacher.user.ententes.LoginEntente
import teacher.user.net.ApiManage
import teacher.user.net.UserApi

class LoginPresenter(ui: LoginEntente.IView) : BaseTeacherPresenter<LoginEntente.IView>(ui), LoginEntente.IModel {

    private lateinit var mUser: UserApi
    private lateinit var user: TeacherPreferences

    override fun initialized() {
        mUser = ApiManage.instance.userApi()
        user = BaseTeacherApplication.appContext.user
    }

    override fun login(userName: String, password: String) {
        mUI.showProgress("数据校验中")
        addSubscribe(mUser.login4Code(userName, password),object :ServiceObserver<LoginBean>(mUI){
            override fun onComplete(data: LoginBean) {
                mUI.hideProgress()
                when {
                    // Only perfectStatus 1 counts as a finished account, and its sid becomes the
                    // stored userId. Any other status sends the view to registration with the
                    // returned phone and stores nothing.
                    data.perfectStatus == 1 -> {
                        user.userId = data.sid
                        mUI.loginWin()
                    }
                    else -> mUI.loginWin2Register(data.phone)
                }

            }
        })

    }

    override fun sendVerifyCode(phoneNum: String) {
        if (!isMobileNO(phoneNum)){
            mUI.showHintText("请输入正确手机号码哦~")
            return
        }
        mUI.showProgress("数据校验中")
        addSubscribe(mUser.sendLoginSMSCode(phoneNum),object : ServiceObserver<EmptyData>(mUI){
            override fun onComplete(data: EmptyData) {
                mUI.hideProgress()
                mUI.sendVerifyCodeSuc()
            }

            // Reports success here as well, and this override does not call the base
            // onError4CodeWin.
            override fun onError4CodeWin() {
                mUI.hideProgress()
                mUI.sendVerifyCodeSuc()
            }

        })
    }

    private fun isMobileNO(mobiles: String): Boolean {
        // matches needs the whole string to fit: 11 digits starting with 1. So "13800000000"
        // passes, while "1380000000" (10 digits) and "23800000000" fail.
        return !TextUtils.isEmpty(mobiles) and (mobiles.matches("""[1]\d{10}""".toRegex()))
    }

}
