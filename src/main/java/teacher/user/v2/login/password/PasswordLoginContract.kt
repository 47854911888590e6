/*
 * Declares the callbacks through which the password login presenter reports its result to the
 * view.
 */
package teacher.user.v2.login.password

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

import teacher.user.bean.LoginBean

interface PasswordLoginContract {

    interface LoginView: BaseView {

        fun loginSuccess(info: LoginBean)

        fun loginFailed(ex: ApiException)

    }

}
