/*
 * Wraps two UserApi calls, one sending a login SMS code and one checking a typed code, and reports
 * each result to a nullable VerificationCodeView. Each method starts the request, composes it with
 * RxUtil.io_main(), sends success or an ApiException failure to the matching view callback and
 * stores the subscription in the inherited compositeDisposable. Phone and code are passed through
 * unchecked, null included. Because userApi is a protected var, subclasses can replace the API
 * object.
 */
package teacher.user.v2.pwd

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.EmptyData
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import teacher.user.net.ApiManage
import teacher.user.net.UserApi

open class VerificationCodePresenter(private val codeView: VerificationCodeView?) : BasePresenter(codeView) {
    protected var userApi: UserApi = ApiManage.getInstance().userApi()

    fun getVerificationCode(phoneNum: String?) {
        val disposable = userApi.sendLoginSMSCode(phoneNum).compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<EmptyData>(codeView) {
                    override fun onSuccess(result: EmptyData) {
                        codeView?.getVerificationCodeSuccess()
                    }

                    override fun onFailed(exception: ApiException) {
                        codeView?.getVerificationCodeFailed(exception)
                    }
                })
        // Held with the presenter's other subscriptions instead of being dropped.
        compositeDisposable.add(disposable)
    }

    fun validateVerificationCode(phoneNum: String?, code: String?) {
        val disposable = userApi.validateVerificationCode(phoneNum, code).compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<EmptyData>(codeView) {
                    override fun onSuccess(result: EmptyData) {
                        codeView?.validateSuccess()
                    }

                    override fun onFailed(exception: ApiException) {
                        codeView?.validateFailed(exception)
                    }
                })
        compositeDisposable.add(disposable)
    }
}
