/*
 * Adds the phone-saving request to VerificationCodePresenter, whose userApi and
 * compositeDisposable it uses. updateUserPhone sends the new number through userApi.updateUserInfo
 * and reports the outcome to the view as updatePhoneSuccess or updatePhoneFailed.
 */
package teacher.user.v2.phone

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil

import teacher.user.bean.LoginBean
import teacher.user.v2.pwd.VerificationCodePresenter

class UpdatePhonePresenter(private val view: UpdatePhoneContract.UpdatePhoneView?) : VerificationCodePresenter(view) {

    /**
     * Carries the requested phone, so a success reports the number that was asked for. The
     * returned LoginBean is not read.
     */
    private inner class UpdatePhoneObserver(private val phone: String?, baseView: BaseView?) : AbstractObserver<LoginBean>(baseView) {

        override fun onFailed(exception: ApiException) {
            view?.updatePhoneFailed(exception)
        }

        override fun onSuccess(result: LoginBean) {
            view?.updatePhoneSuccess(phone)
        }
    }

    /**
     * 修改用户的手机号
     */
    fun updateUserPhone(sid: String?, userPhone: String?) {
        // The subscription is added to compositeDisposable, so it is held with the presenter's
        // other requests.
        userApi.updateUserInfo(sid, null, null,
                userPhone).compose(RxUtil.io_main())
                .subscribeWith(UpdatePhoneObserver(userPhone, view))
                .let { compositeDisposable.add(it) }
    }

}
