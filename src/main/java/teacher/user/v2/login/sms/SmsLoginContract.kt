/*
 * Defines the view callbacks for SMS-code login, adding login success and failure results to the
 * verification-code callbacks.
 */
package teacher.user.v2.login.sms

import lib.common.net.ApiException

import teacher.user.bean.LoginBean
import teacher.user.v2.pwd.VerificationCodeView

interface SmsLoginContract {

    interface SmsLoginView : VerificationCodeView {

        fun loginSuccess(info: LoginBean)

        fun loginFailed(ex: ApiException)
    }
}
