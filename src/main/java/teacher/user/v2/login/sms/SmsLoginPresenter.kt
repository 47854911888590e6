/*
 * Sends the SMS-code login request and passes the LoginBean or ApiException to the view's
 * loginSuccess or loginFailed. userApi and getVerificationCode come from
 * VerificationCodePresenter.
 */
package teacher.user.v2.login.sms

import io.reactivex.disposables.Disposable

import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import lib.common.v2.net.cancel

import teacher.user.bean.LoginBean
import teacher.user.v2.pwd.VerificationCodePresenter

class SmsLoginPresenter(private val view: SmsLoginContract.SmsLoginView)
    : VerificationCodePresenter(view) {

    private var disposable: Disposable? = null

    fun loginWithSms(phoneNum: String, verificationCode: String) {
        // Any earlier login subscription is cancelled first, so a repeated tap leaves only the
        // newest request held in disposable.
        disposable?.cancel()

        disposable = userApi.login4Code(phoneNum, verificationCode)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<LoginBean>(view) {

                override fun onSuccess(result: LoginBean) {
                    view.loginSuccess(result)
                }

                override fun onFailed(exception: ApiException) {
                    view.loginFailed(exception)
                }
            })
    }
}
