/*
 * Sends the add-or-reset password request for AddPasswordSecondFragment, passing the id, phone and
 * password through unchanged. It reports the result to the view's success or failed callback and
 * keeps the subscription in the inherited compositeDisposable.
 */
package teacher.user.v2.pwd.add

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.EmptyData
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import teacher.user.net.ApiManage
import teacher.user.net.UserApi

class AddResetPasswordPresenter(private val view: SecondContract.AddResetPasswordView) : BasePresenter(view) {
    private val userApi: UserApi = ApiManage.getInstance().userApi()

    fun addOrResetPassword(sid: String?, phone: String?, password: String?) {
        val disposable = userApi.addOrResetPassword(sid, phone, password).compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<EmptyData>(view) {
                    override fun onSuccess(result: EmptyData) {
                        view?.success()
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.failed(exception)
                    }
                })
        compositeDisposable.add(disposable)
    }
}
