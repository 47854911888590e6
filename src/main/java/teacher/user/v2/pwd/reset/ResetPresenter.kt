/*
 * Checks that a phone number is registered before asking for an SMS code. Success calls the
 * inherited getVerificationCode for that number, and failure reports phoneNoExistTips to the view.
 */
package teacher.user.v2.pwd.reset

import lib.common.net.ApiException
import lib.common.net.EmptyData
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil

import teacher.user.v2.pwd.VerificationCodePresenter

/**
 * 忘记密码presenter
 */
class ResetPresenter(private val view: ResetContract.View) : VerificationCodePresenter(view) {

    /**
     * 验证手机号是否存在
     */
    fun validatePhoneIsExist(phone: String) {
        // Composed with RxUtil.io_main(), and the disposable is added to compositeDisposable so
        // unSubscribe can cancel it.
        val subscriber = userApi.validatePhoneIsExist(phone)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<EmptyData>(view) {
                    override fun onSuccess(result: EmptyData) {
                        getVerificationCode(phone)
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.phoneNoExistTips(exception.message ?: "该手机号未注册")
                    }
                })
        compositeDisposable.add(subscriber)
    }
}
