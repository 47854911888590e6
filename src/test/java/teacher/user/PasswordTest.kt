/*
 * Tests of the three password screens: reset from the login screen, add after login (or skip), and
 * change from the settings. Each one ends by writing the seed teacher's "password" field in the
 * server Store, and the tests read it back through seedTeacher. savePassword() fills both
 * new-password fields and taps save. The reset and add screens show those fields only after a code
 * step, which the tests wait for by polling until the field's view exists. Messages for mismatch,
 * bad format, an unregistered phone and a wrong old password come as toasts.
 */
package teacher.user

import android.widget.CheckBox
import android.widget.TextView
import lib.teacher.arouter.ARouterLaunch
import lib.teacher.base.BaseTeacherApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Store
import teacher.user.UserScreens.click
import teacher.user.UserScreens.next
import teacher.user.UserScreens.requestCode
import teacher.user.UserScreens.text
import teacher.user.UserScreens.type
import teacher.user.UserScreens.waitForToast
import teacher.user.activities.UserSettingActivity
import teacher.user.v2.pwd.add.AddPasswordActivity
import teacher.user.v2.pwd.reset.ResetPasswordActivity
import teacher.user.v2.pwd.update.UpdatePasswordActivity
import testsupport.AppRule

@RunWith(RobolectricTestRunner::class)
class PasswordTest {
    @get:Rule
    val app = AppRule()

    /**
     * This looks the record up on every read, so it reflects changes the screens make on the
     * server.
     */
    private val seedTeacher get() = app.server.store.teacherBySid(Store.SEED_SID)

    /**
     * "again" defaults to the first entry, so a single argument types matching passwords.
     */
    private fun savePassword(activity: android.app.Activity, password: String, again: String = password) {
        type(activity, R.id.edt_new_password, password)
        type(activity, R.id.edt_new_password_confirm, again)
        click(activity, R.id.btn_save)
    }

    @Test
    fun aForgottenPasswordIsResetAndThenLogsIn() {
        val login = UserScreens.loginFromSplash()
        click(login, R.id.btn_reset_password)
        val reset = next(login)
        assertTrue(reset is ResetPasswordActivity)
        type(reset, R.id.edt_user_phone, "13800000099")
        click(reset, R.id.btn_get_verification_code)
        waitForToast("该手机号未注册")
        // No code was issued for the unregistered number.
        assertEquals(null, app.server.store.smsCodeFor("13800000099"))

        type(reset, R.id.edt_user_phone, Store.SEED_PHONE)
        type(reset, R.id.edt_sms_verification_code, requestCode(reset, app, Store.SEED_PHONE))
        // the number checked with the code is the one reset, though the field changes meanwhile
        reset.findViewById<android.view.View>(R.id.btn_next).performClick()
        type(reset, R.id.edt_user_phone, "13800000099")
        // The new-password fields exist only after the code step has been accepted.
        AppRule.waitUntil { reset.findViewById<TextView>(R.id.edt_new_password) != null }
        // the reset offers no skip
        assertFalse(reset.findViewById<TextView>(R.id.btn_skip).isShown)
        savePassword(reset, "abc1234", "abc1235")
        waitForToast("两次输入的密码不一致")
        // "1234567" has the right length but no letters, so the format rule rejects it.
        savePassword(reset, "1234567")
        waitForToast("密码须为6-18位数字和字母组合")
        savePassword(reset, "abc1234")
        AppRule.waitUntil { reset.isFinishing }
        assertEquals("abc1234", seedTeacher["password"])

        // The login screen is still alive under the finished reset screen, so it is reused for
        // logging in with the new password.
        type(login, R.id.edt_user_phone, Store.SEED_PHONE)
        type(login, R.id.edt_password, "abc1234")
        login.findViewById<CheckBox>(R.id.checkbox_agree).isChecked = true
        click(login, R.id.btn_login)
        AppRule.waitUntil { login.isFinishing }
        assertEquals(Store.SEED_SID, BaseTeacherApplication.appContext.user_2.userId)
    }

    @Test
    fun aPasswordIsSetAfterLoginOrSkipped() {
        UserScreens.logInSeedTeacher()
        // The stored password is blanked on the server before the add screen opens.
        app.server.store.teacherBySid(Store.SEED_SID)!!["password"] = ""
        ARouterLaunch.toAddPwdActivity()
        // ARouterLaunch starts from the application context, so the intent is taken from the
        // application's shadow.
        val add = UserScreens.start(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertTrue(add is AddPasswordActivity)
        // This is the masked form, with only the first three and last four digits kept.
        assertEquals("138****0001", text(add, R.id.txt_phone))
        // back does not leave the screen
        add.onBackPressed()
        assertFalse(add.isFinishing)
        type(add, R.id.edt_sms_verification_code, requestCode(add, app, Store.SEED_PHONE))
        click(add, R.id.btn_next)
        AppRule.waitUntil { add.findViewById<TextView>(R.id.edt_new_password) != null }
        savePassword(add, "qwe123")
        AppRule.waitUntil { add.isFinishing }
        assertEquals("qwe123", seedTeacher["password"])

        // A second launch exercises the skip path.
        ARouterLaunch.toAddPwdActivity()
        val skipped = UserScreens.start(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        click(skipped, R.id.btn_skip)
        // Skip finishes the screen at once, with no server round trip to wait for.
        assertTrue(skipped.isFinishing)
    }

    @Test
    fun thePasswordIsChangedFromTheSettings() {
        UserScreens.logInSeedTeacher()
        val settings = UserScreens.start(android.content.Intent(RuntimeEnvironment.getApplication(), UserSettingActivity::class.java))
        click(settings, R.id.layout_modify_pwd)
        val update = next(settings)
        assertTrue(update is UpdatePasswordActivity)
        // A wrong original password is rejected with a toast while the new fields are already
        // valid.
        type(update, R.id.edt_origin_password, "000000")
        savePassword(update, "new123")
        waitForToast("原密码错误")
        assertFalse(update.isFinishing)
        // The new-password fields still hold "new123", so only the original password is retyped
        // before saving again.
        type(update, R.id.edt_origin_password, Store.SEED_PASSWORD)
        click(update, R.id.btn_save)
        AppRule.waitUntil { update.isFinishing }
        assertEquals("new123", seedTeacher["password"])
    }
}
