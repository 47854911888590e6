/*
 * Robolectric tests of the teacher login screen in its password and SMS modes, plus the static
 * input rules in LoginHelper. Each flow reaches the login screen from the splash, types into
 * fields, taps through UserScreens, and waits for a toast or for the screen to finish. The result
 * is read from BaseTeacherApplication.appContext.user_2 and from the server Store. An empty userId
 * is how the tests tell that no login was kept. A new SMS teacher gets only a stored uid until the
 * profile screen is completed, and only then a userId.
 */
package teacher.user

import android.os.Looper
import android.widget.CheckBox
import android.widget.TextView
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.control.TeacherPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import server.Store
import teacher.user.UserScreens.click
import teacher.user.UserScreens.next
import teacher.user.UserScreens.requestCode
import teacher.user.UserScreens.text
import teacher.user.UserScreens.type
import teacher.user.UserScreens.waitForToast
import teacher.user.activities.UserPerfectActivity
import teacher.user.v2.login.LoginHelper
import teacher.user.v2.login.LoginActivity
import testsupport.AppRule
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val app = AppRule()

    /**
     * This is a getter, so every read sees the current application user.
     */
    private val user get() = BaseTeacherApplication.appContext.user_2

    @Test
    fun passwordLoginStoresTheTeacherAndLeaves() {
        val login = UserScreens.loginFromSplash()
        assertTrue(login is LoginActivity)
        type(login, R.id.edt_user_phone, Store.SEED_PHONE)
        type(login, R.id.edt_password, "12345")
        // A five-character password keeps the button disabled. The six-character one on the next
        // line enables it, so the taps that follow do reach the click handler.
        assertFalse(login.findViewById<TextView>(R.id.btn_login).isEnabled)
        type(login, R.id.edt_password, "654321")
        // the agreement is checked on the click
        click(login, R.id.btn_login)
        // With the box unchecked, the tap only toasts. The next tap reaches the server and gets
        // the wrong-password reply.
        waitForToast("请同意趣用户协议和隐私政策")
        login.findViewById<CheckBox>(R.id.checkbox_agree).isChecked = true
        click(login, R.id.btn_login)
        waitForToast("密码错误")
        assertFalse(login.isFinishing)
        // A rejected password leaves the stored user empty.
        assertEquals("", user.userId)

        type(login, R.id.edt_password, Store.SEED_PASSWORD)
        click(login, R.id.btn_login)
        AppRule.waitUntil { login.isFinishing }
        assertEquals(Store.SEED_SID, user.userId)
        assertEquals(Store.SEED_PHONE, user.userPhone)
        assertEquals("teacher.main.activities.MainActivity", shadowOf(login.application).nextStartedActivity.component!!.className)
    }

    @Test
    fun smsLoginOfANewTeacherCompletesTheProfileFirst() {
        val login = UserScreens.loginFromSplash()
        click(login, R.id.btn_sms_login)
        val phone = "13700000009"
        type(login, R.id.edt_user_phone, phone)
        // requestCode taps "get code" and polls the server store until a code exists for this
        // phone.
        val code = requestCode(login, app, phone)
        // 60 s before another code can be asked for
        AppRule.waitUntil { text(login, R.id.btn_get_verification_code) == "60s后重新获取" }
        assertFalse(login.findViewById<TextView>(R.id.btn_get_verification_code).isEnabled)
        // Advancing the main looper's clock by 60 s runs the countdown to its end without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertTrue(login.findViewById<TextView>(R.id.btn_get_verification_code).isEnabled)
        assertEquals("重新获取", text(login, R.id.btn_get_verification_code))

        login.findViewById<CheckBox>(R.id.checkbox_agree).isChecked = true
        // The wrong code is always different from the issued one. If the server issued "000000",
        // "111111" is typed instead.
        type(login, R.id.edt_sms_verification_code, if (code == "000000") "111111" else "000000")
        click(login, R.id.btn_login)
        waitForToast("验证码错误")
        type(login, R.id.edt_sms_verification_code, code)
        click(login, R.id.btn_login)
        AppRule.waitUntil { login.isFinishing }
        // The SMS login of an unknown phone has created this teacher record on the server.
        val teacher = app.server.store.teacherByPhone(phone)
        // a new teacher is kept out until the profile is complete
        assertEquals("", user.userId)
        // Only the uid is saved locally at this point.
        assertEquals(teacher["uid"], TeacherPreferences(login).uid)

        val perfect = next(login)
        assertTrue(perfect is UserPerfectActivity)
        type(perfect, R.id.etName, "赵老师")
        assertFalse(perfect.findViewById<TextView>(R.id.btnConfirm).isEnabled)
        // Confirm stays disabled until the teacher number is filled in as well.
        type(perfect, R.id.etTeacherNum, "NO.7")
        click(perfect, R.id.btnConfirm)
        AppRule.waitUntil { perfect.isFinishing }
        // Completing the profile is what finally sets userId, to the new record's sid.
        assertEquals(teacher["sid"], user.userId)
        assertEquals("赵老师", teacher["userName"])
        // No sex was chosen on the screen, yet the record holds 1.
        assertEquals(1, teacher["userSex"])
        // This drains whatever the finished screen still has queued on the main looper.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun smsLoginOfAKnownTeacherGoesStraightIn() {
        val login = UserScreens.loginFromSplash()
        click(login, R.id.btn_sms_login)
        type(login, R.id.edt_user_phone, Store.SEED_PHONE)
        type(login, R.id.edt_sms_verification_code, requestCode(login, app, Store.SEED_PHONE))
        login.findViewById<CheckBox>(R.id.checkbox_agree).isChecked = true
        click(login, R.id.btn_login)
        AppRule.waitUntil { login.isFinishing }
        assertEquals(Store.SEED_SID, user.userId)
        assertEquals(Store.SEED_PHONE, user.userPhone)
        // A known teacher goes straight to MainActivity with user id and phone set, with no
        // profile step.
        assertEquals("teacher.main.activities.MainActivity", shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun phoneCodeAndPasswordRules() {
        // A phone needs 11 digits, so 10 digits fails and null fails.
        assertTrue(LoginHelper.isPhoneCorrect("13800000001"))
        assertFalse(LoginHelper.isPhoneCorrect("1380000000"))
        assertFalse(LoginHelper.isPhoneCorrect(null))
        // An SMS code needs six digits.
        assertTrue(LoginHelper.isSmsVerificationCorrect("123456"))
        assertFalse(LoginHelper.isSmsVerificationCorrect("12345"))
        // A password of six characters passes the length check, while 19 is too long.
        assertTrue(LoginHelper.isPasswordCorrect("123456"))
        assertFalse(LoginHelper.isPasswordCorrect("1234567890123456789"))
        // The format check needs letters and digits together: "abc123" passes, while all digits or
        // all letters fails.
        assertTrue(LoginHelper.isPasswordFormatCorrect("abc123"))
        assertFalse(LoginHelper.isPasswordFormatCorrect("123456"))
        assertFalse(LoginHelper.isPasswordFormatCorrect("abcdef"))
        // Masking keeps the first three and last four digits. A number too short to mask gives
        // null.
        assertEquals("138****0001", LoginHelper.getEncryptionPhone("13800000001"))
        assertEquals(null, LoginHelper.getEncryptionPhone("1380000"))
    }
}
