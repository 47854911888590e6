/*
 * Tests of the profile screens for a logged-in seed teacher. They cover changing the phone, saving
 * name and sex, the message list, the cache size and logout in settings, and the logout on a stale
 * session. infoScreen() opens the info screen the way the mine tab does, with a UserInfoBean
 * extra. Screens it starts for a result are started from the recorded intent, and their result is
 * fed back with receiveResult. Changes are checked both in the server Store and, for the phone, in
 * user_2.
 */
package teacher.user

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import lib.teacher.base.BaseTeacherApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import server.Store
import teacher.user.UserScreens.click
import teacher.user.UserScreens.next
import teacher.user.UserScreens.requestCode
import teacher.user.UserScreens.text
import teacher.user.UserScreens.type
import teacher.user.activities.UserInfoActivity
import teacher.user.activities.UserMessageActivity
import teacher.user.activities.UserSettingActivity
import teacher.user.activities.UserUpdateInfoActivity
import teacher.user.bean.UserInfoBean
import teacher.user.v2.phone.UpdatePhoneActivity
import testsupport.AppRule
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @get:Rule
    val app = AppRule()

    /**
     * This is a getter, so each read sees the record as the screens last wrote it.
     */
    private val seedTeacher get() = app.server.store.teacherBySid(Store.SEED_SID)

    /** The info screen as the mine tab opens it. */
    private fun infoScreen(): Activity {
        UserScreens.logInSeedTeacher()
        val info = UserInfoBean("王老师", 1, "", "示例学校", "")
        return UserScreens.start(Intent(RuntimeEnvironment.getApplication(), UserInfoActivity::class.java).putExtra("ENTER_DATA", info))
    }

    @Test
    fun thePhoneIsChangedAfterCodesToTheOldAndTheNewPhone() {
        val info = infoScreen()
        assertEquals("138****0001", text(info, R.id.txt_user_phone))
        click(info, R.id.layout_phone)
        val request = shadowOf(info).nextStartedActivityForResult
        val update = UserScreens.start(request.intent)
        assertTrue(update is UpdatePhoneActivity)
        // The first code is requested for the current phone. Passing that step brings up the
        // new-phone field.
        type(update, R.id.edt_sms_verification_code, requestCode(update, app, Store.SEED_PHONE))
        click(update, R.id.btn_next)
        AppRule.waitUntil { update.findViewById<View>(R.id.edt_new_phone) != null }
        val phone = "13600000002"
        type(update, R.id.edt_new_phone, phone)
        // The same get-code button now sends the code to the new number.
        type(update, R.id.edt_sms_verification_code, requestCode(update, app, phone))
        click(update, R.id.btn_done)
        AppRule.waitUntil { update.isFinishing }
        assertEquals(phone, seedTeacher["phone"])
        assertEquals(phone, BaseTeacherApplication.appContext.user_2.userPhone)
        assertEquals(Activity.RESULT_OK, shadowOf(update).resultCode)
        // Passing the update's result back lets the info screen show the new phone, masked as
        // "136****0002".
        shadowOf(info).receiveResult(request.intent, shadowOf(update).resultCode, shadowOf(update).resultIntent)
        assertEquals("136****0002", text(info, R.id.txt_user_phone))
    }

    @Test
    fun nameAndSexAreSavedOnTheServer() {
        val info = infoScreen()
        click(info, R.id.layout_name)
        val request = shadowOf(info).nextStartedActivityForResult
        val name = UserScreens.start(request.intent)
        assertTrue(name is UserUpdateInfoActivity)
        assertEquals("王老师", text(name, R.id.etName))
        // Clearing the field and then saving gives the empty-name toast, and nothing is sent.
        click(name, R.id.ivClearName)
        click(name, R.id.tvTopRight)
        UserScreens.waitForToast("用户名不能为空")
        type(name, R.id.etName, "李老师")
        click(name, R.id.tvTopRight)
        AppRule.waitUntil { name.isFinishing }
        assertEquals("李老师", seedTeacher["userName"])
        assertEquals(Activity.RESULT_OK, shadowOf(name).resultCode)

        click(info, R.id.layout_sex)
        // Picking a sex in the dialog saves it and finishes the info screen with RESULT_OK. The
        // name saved earlier is kept.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rbWoMan).performClick()
        AppRule.waitUntil { info.isFinishing }
        assertEquals(2, seedTeacher["userSex"])
        assertEquals("李老师", seedTeacher["userName"])
        assertEquals(Activity.RESULT_OK, shadowOf(info).resultCode)
    }

    @Test
    fun messagesShowTheirDateOncePerDay() {
        UserScreens.logInSeedTeacher()
        val messages = UserScreens.start(Intent(RuntimeEnvironment.getApplication(), UserMessageActivity::class.java))
        val list = messages.findViewById<RecyclerView>(R.id.rvList)
        // The seed teacher has three messages on the server.
        AppRule.waitUntil { list.adapter!!.itemCount == 3 }
        // The list gets an explicit size and layout so that view holders are bound. Without
        // layout, findViewHolderForAdapterPosition would find none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val times = (0..2).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.tvTime).visibility }
        // A date shows only on the first message of each day: item 1 shares item 0's day, and item
        // 2 starts a new one.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), times)
        assertEquals("体验班将于7天后到期", (list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.widget.TextView>(R.id.tvContent)).text)

        // a teacher without messages sees the placeholder
        app.server.store.delete("messages", "sid", Store.SEED_SID)
        // A new screen is opened because the first one already loaded its messages.
        val none = UserScreens.start(Intent(RuntimeEnvironment.getApplication(), UserMessageActivity::class.java))
        AppRule.waitUntil { none.findViewById<View>(R.id.mRela_Image).visibility == View.VISIBLE }
        assertEquals(View.GONE, none.findViewById<View>(R.id.flMessage).visibility)
    }

    @Test
    fun settingsClearTheImageCacheAndLogOut() {
        UserScreens.logInSeedTeacher()
        val context = RuntimeEnvironment.getApplication()
        val cache = File(context.cacheDir, "image_manager_disk_cache").apply { mkdirs() }
        // This writes 1 MiB here. Together with 512 KiB in the sub-folder, the size is (1024 +
        // 512) KiB / 1024 = 1.5, shown as "1.50MB".
        File(cache, "picture").writeBytes(ByteArray(1024 * 1024))
        // a folder's files count in full too
        File(cache, "sub").apply { mkdirs() }.resolve("more").writeBytes(ByteArray(512 * 1024))
        val settings = UserScreens.start(Intent(context, UserSettingActivity::class.java))
        assertEquals("1.50MB", text(settings, R.id.txt_cache_size))
        click(settings, R.id.layout_clear_cache)
        // The label drops to zero at once, while the files go later, so their removal is awaited.
        assertEquals("0.00MB", text(settings, R.id.txt_cache_size))
        AppRule.waitUntil { !File(cache, "picture").exists() }

        click(settings, R.id.btn_login_out)
        // The logout confirmation is a DialogFragment found by its "login_out" tag.
        val dialog = (settings as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentByTag("login_out") as androidx.fragment.app.DialogFragment
        dialog.requireView().findViewById<View>(R.id.btn_quit).performClick()
        // This idles the looper so the logout broadcast has been sent before it is checked.
        ShadowLooper.idleMainLooper()
        assertTrue(shadowOf(context).broadcastIntents.any { it.action == "QU_XUE_TEACHER_LOGOUT" })
    }

    @Test
    fun aStaleSessionIsLoggedOut() {
        // An unknown user id makes the server's reply look like another login, which leads to the
        // toast and the logout broadcast.
        BaseTeacherApplication.appContext.user_2.userId = "T9999"
        UserScreens.start(Intent(RuntimeEnvironment.getApplication(), UserMessageActivity::class.java))
        UserScreens.waitForToast("账号在其他地方登录，请重新登录")
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.any { it.action == "QU_XUE_TEACHER_LOGOUT" })
    }
}
