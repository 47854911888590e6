/*
 * Extends the verification-code view with callbacks that report whether saving the new phone
 * number succeeded.
 */
package teacher.user.v2.phone

import lib.common.net.ApiException

import teacher.user.v2.pwd.VerificationCodeView

interface UpdatePhoneContract {

    interface UpdatePhoneView : VerificationCodeView {

        fun updatePhoneSuccess(phone: String?)

        fun updatePhoneFailed(exception: ApiException)

    }

}
