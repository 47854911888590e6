/*
 * Sends one password-change request through UserApi, composed with RxUtil.io_main(), and reports
 * the outcome to the view. An EmptyData result leads to success, and an ApiException is forwarded
 * to failed. Each request's disposable is added to the inherited compositeDisposable.
 */
package teacher.user.v2.pwd.update

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.EmptyData
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil

import teacher.user.net.ApiManage
import teacher.user.net.UserApi

class UpdatePasswordPresenter(private val view: UpdatePasswordContract.View) : BasePresenter(view) {

    private val userApi: UserApi = ApiManage.instance.userApi()

    fun updatePassword(sid: String, phone: String, originPassword: String, newPassword: String) {
        val subscribe = userApi.updatePassword(phone, sid, originPassword, newPassword)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<EmptyData>(view) {
                    override fun onSuccess(result: EmptyData) {
                        view?.success()
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.failed(exception)
                    }

                })
        compositeDisposable.add(subscribe)
    }
}
