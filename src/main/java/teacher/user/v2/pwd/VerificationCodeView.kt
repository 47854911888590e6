/*
 * Success and failure callbacks for sending an SMS code and for checking one.
 */
package teacher.user.v2.pwd

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

interface VerificationCodeView : BaseView {
    fun getVerificationCodeSuccess()

    fun getVerificationCodeFailed(ex: ApiException)

    fun validateSuccess()

    fun validateFailed(ex: ApiException)
}
