/*
 * Declares the callbacks a password-setting screen receives: one on success, one carrying the
 * ApiException on failure.
 */
package teacher.user.v2.pwd.add

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

interface SecondContract {

    interface AddResetPasswordView : BaseView {
        /**
         * 成功
         */
        fun success();

        /**
         * 失败
         */
        fun failed(exception: ApiException)
    }
}
