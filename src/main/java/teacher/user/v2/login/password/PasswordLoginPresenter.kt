/*
 * Sends a phone-and-password login request through the user API and switches threads with the
 * shared io_main transformer. It passes the outcome to the view's loginSuccess or loginFailed. At
 * most one request's subscription is kept, and either a new login or unSubscribe cancels it.
 */
package teacher.user.v2.login.password

import io.reactivex.disposables.Disposable

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import lib.common.v2.net.cancel

import teacher.user.bean.LoginBean
import teacher.user.net.ApiManage
import teacher.user.net.UserApi

/**
 * 账号+密码登录Presenter
 */
class PasswordLoginPresenter(private val view: PasswordLoginContract.LoginView): BasePresenter(view) {

    private var userApi: UserApi = ApiManage.instance.userApi()

    private var disposable: Disposable? = null

    /**
     * 密码登录
     */
    fun loginWithPassword(phoneNum: String, password: String) {
        // Cancels the previous request first, so repeated taps leave only the latest subscription
        // held.
        disposable?.cancel()
        disposable = userApi.loginWithPassword(
            phoneNum, password
        )
            .compose(RxUtil.io_main())
            .subscribeWith(object: AbstractObserver<LoginBean>(view) {

                override fun onSuccess(result: LoginBean) {
                    view?.loginSuccess(result)
                }

                override fun onFailed(exception: ApiException) {
                    view?.loginFailed(exception)
                }

            })
    }

    override fun unSubscribe() {
        disposable?.cancel()
        super.unSubscribe()
    }

}
