/*
 * Gathers stateless checks on login input, each returning false for null, and helpers that mask a
 * phone number for display and switch a password field between hidden and shown. The login
 * fragments call these checks to decide whether the login button is enabled.
 */
package teacher.user.v2.login

import android.text.InputType
import android.widget.EditText
import android.widget.ImageButton

import teacher.user.R

/**
 * 辅助工具类
 */
object LoginHelper {

    // 手机号长度=11
    private const val PHONE_LENGTH: Int = 11
    // 短信验证码长度=6
    private const val SMS_VERIFICATION_CODE_LENGTH = 6

    // 密码长度
    private val PASSWORD_INT_RANGE = 6..18

    /**
     * 检测手机号是否符合规则：长度为11
     */
    fun isPhoneCorrect(phone: String?): Boolean {
        return phone != null && phone.length == PHONE_LENGTH
    }

    /**
     * 验证码验证
     */
    fun isSmsVerificationCorrect(code: String?): Boolean {
        return code != null && code.length == SMS_VERIFICATION_CODE_LENGTH
    }

    // 密码长度是否满足,目前密码长度是否满足6-18位
    fun isPasswordCorrect(password: String?): Boolean {
        // The range is inclusive at both ends: lengths 6 and 18 pass, while 5 and 19 fail.
        return if (password != null) PASSWORD_INT_RANGE.contains(password.length) else false
    }

    /**
     * 密码格式必须由数字加字母组成
     */
    fun isPasswordFormatCorrect(password: String?): Boolean {
        if (password == null) {
            return false
        }
        // The two lookaheads reject strings made only of digits or only of ASCII letters, and the
        // class then requires 6 to 18 ASCII letters or digits; "abc123" passes, "abcdef" and
        // "123456" fail.
        val regexStr = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$"     //设置正则表达式
        val pattern = regexStr.toRegex()
        return pattern.matches(password)
    }

    /**
     * 加密用户电话号码显示
     */
    fun getEncryptionPhone(phone: String?): String? {
        // Only an exactly 11-character phone is masked: the first three and last four characters
        // are kept, so 12345678901 becomes 123****8901. Any other input yields null.
        return if (phone != null && isPhoneCorrect(phone)) {
            val start = phone.substring(0, 3)
            val end = phone.substring(7, PHONE_LENGTH)
            "$start****$end"
        } else {
            null
        }
    }

    /**
     * 切换EditText的显示
     */
    public fun switchEditTextContentVisible(editText: EditText, switchView: ImageButton?) {
        // The toggle compares the current inputType with 129. A match switches to visible-password
        // text with the open-eye icon; any other value sets 129 with the closed-eye icon.
        if (editText.inputType == 129) {
            editText.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
            switchView?.setImageResource(R.mipmap.tu_ic_password_eye_open)
        } else {
            editText.inputType = 129
            switchView?.setImageResource(R.mipmap.tu_ic_password_eye_close)
        }
        // Places the cursor after the last character once the input type has changed.
        editText.setSelection(editText.text.toString().length)
    }

}
