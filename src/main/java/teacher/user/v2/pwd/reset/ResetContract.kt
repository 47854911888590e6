/*
 * Extends the verification-code view with a callback for when the entered phone number is not
 * registered.
 */
package teacher.user.v2.pwd.reset

import teacher.user.v2.pwd.VerificationCodeView

interface ResetContract {

    interface View : VerificationCodeView {

        /**
         * 该手机号未注册
         *
         * @param message 错误信息
         */
        fun phoneNoExistTips(message: String?)
    }

}
