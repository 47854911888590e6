/*
 * Tests of the main screen and its tabs, started either through the splash screen or directly by
 * `startMain`. They wait until the server's `appStarts` table holds a row for the seed teacher,
 * which the test treats as the sign that the home tab has finished its start requests. Some cases
 * call the screens' success callbacks directly with made-up data, to check how a fresh response
 * changes what is shown. Others read the intents started from a web page's script bridge.
 */
package teacher.main

import android.os.Build
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import lib.common.base.BaseApplication
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.beans.CollegeGrowthData
import lib.teacher.beans.ExpiredClassData
import lib.teacher.beans.WebUrlData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import server.Store
import teacher.main.activities.MainActivity
import teacher.main.activities.SplashActivity
import teacher.main.activities.WebViewActivity
import teacher.main.v2.tab.college.CollegeFragment
import teacher.main.v2.tab.index.HomeFragment
import testsupport.AppRule

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val app = AppRule()

    @Test
    fun splashWithAStoredTeacherOpensTheHomeTabFilledFromTheServer() {
        // The stored user id must be set before the splash screen is built, so that the splash
        // screen leads to the main screen.
        BaseTeacherApplication.appContext.user_2.userId = Store.SEED_SID
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // `next()` leaves the splash screen at once; the intent it starts is then used to build
        // `MainActivity`.
        splash.next()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        AppRule.waitUntil { app.server.store.where("appStarts", "sid", Store.SEED_SID).isNotEmpty() }
        val home = main.home().requireView()
        // The uid and channel name are not set by the test; they come from the server's response
        // to the seed teacher.
        assertEquals("U1001", BaseApplication.baseAppContext.uid)
        assertEquals("示例学校", BaseTeacherApplication.appContext.user_2.channelName)
        // the channel has an activity page, marked new; both evaluations are open
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.fl_active_center).visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.iv_new_active_tip).visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.rl_entrance_test).visibility)
        // the start report carries the device facts the home tab stored
        assertEquals(Build.MODEL, app.server.store.find("appStarts", "sid", Store.SEED_SID)["model"])
    }

    @Test
    fun collegeTabShowsTheGrowthCollegeOnlyForATeachingCentre() {
        val main = startMain(app)
        val tab = main.findViewById<RadioButton>(R.id.rbCollege)
        // The college tab stays hidden until the growth-college response arrives, so this waits
        // before clicking it.
        AppRule.waitUntil { tab.visibility == View.VISIBLE }
        tab.performClick()
        // Idling the main looper lets the fragment switch commit before `flMain` is read.
        ShadowLooper.idleMainLooper()
        val college = main.supportFragmentManager.findFragmentById(R.id.flMain) as CollegeFragment
        val list = college.requireView().findViewById<RecyclerView>(R.id.rvCollege)
        assertEquals(1, list.adapter!!.itemCount)
        AppRule.tapItem(list, 0)
        val page = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // The single college entry opens the server's page P2 in the web view.
        assertTrue((page.getSerializableExtra("ENTER_DATA") as WebUrlData).url.endsWith("/web/page/P2"))

        // A response with an empty list hides the tab again.
        main.onSuccessGrowthCollege(CollegeGrowthData(0, ArrayList()))
        assertEquals(View.GONE, tab.visibility)
    }

    @Test
    fun expiredClassDialogShowsOncePerNewSetOfClasses() {
        // An end date long past makes class 501 expired, so the home tab shows the expired dialog
        // on start.
        app.server.store.insert("classes", Store.record("classId", "501", "className", "旧班", "classType", 0,
            "sid", Store.SEED_SID, "endTime", "2020-01-31"))
        val home = startMain(app).home()
        AppRule.waitUntil { home.childFragmentManager.findFragmentByTag("expired_dialog") != null }
        val dialog = home.childFragmentManager.findFragmentByTag("expired_dialog") as DialogFragment
        assertEquals("您有1个班级已过期，请及时查看", dialog.requireView().findViewById<TextView>(R.id.tv_expired_desc).text)
        dialog.dismiss()
        ShadowLooper.idleMainLooper()

        // The same set of expired ids, [501], shows no dialog again once dismissed.
        home.onSuccessExpiredClass(ExpiredClassData(listOf(501), 1))
        ShadowLooper.idleMainLooper()
        assertNull(home.childFragmentManager.findFragmentByTag("expired_dialog"))
        // A set with a new id, 502, counts as new and brings the dialog back.
        home.onSuccessExpiredClass(ExpiredClassData(listOf(501, 502), 2))
        ShadowLooper.idleMainLooper()
        val again = home.childFragmentManager.findFragmentByTag("expired_dialog") as DialogFragment
        // 立即查看 opens the grade tab
        again.requireView().findViewById<TextView>(R.id.tv_now_look).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(home.requireActivity().supportFragmentManager.findFragmentById(R.id.flMain) is teacher.grade.fragments.GradeMainFragment)
    }

    @Test
    fun theGradeAndMineTabsShowTheirParts() {
        val main = startMain(app)
        main.findViewById<RadioButton>(R.id.rbUser).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.flMain) is teacher.user.fragments.MineFragment)
        main.findViewById<RadioButton>(R.id.rbGrade).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.flMain) is teacher.grade.fragments.GradeMainFragment)
        main.findViewById<RadioButton>(R.id.rbHome).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.flMain) is HomeFragment)
    }

    @Test
    fun goOutOnAPageLogsTheTeacherOutKeepingThePhone() {
        val main = startMain(app)
        val user = BaseTeacherApplication.appContext.user_2
        // Set to true first, so that the false checked after logout can only come from `goOut`.
        user.firstLaunchStatus = true
        val web = Robolectric.buildActivity(WebViewActivity::class.java,
            android.content.Intent(main, WebViewActivity::class.java).putExtra("ENTER_DATA", WebUrlData(app.server.url() + "/web/page/P1", ""))).setup().get()
        // The page's script bridge is registered on the web view under the name "ActivityJs" and
        // is called here as the page would call it.
        val js = shadowOf(web.findViewById<android.webkit.WebView>(R.id.wvWeb)).getJavascriptInterface("ActivityJs") as teacher.main.activities.ActivityJs
        js.goOut()
        ShadowLooper.idleMainLooper()
        // `generateSequence` stops at the first null, so this drains every intent the main screen
        // started.
        val started = generateSequence { shadowOf(main).nextStartedActivity }.map { it.component!!.className }.toList()
        assertTrue(started.containsAll(listOf(MainActivity::class.java.name, "teacher.user.v2.login.LoginActivity")))
        // Logging out empties the user id but keeps the phone, and the main screen finishes.
        assertEquals("", user.userId)
        assertEquals(Store.SEED_PHONE, user.userPhone)
        assertFalse(user.firstLaunchStatus)
        assertTrue(main.isFinishing)
    }
}
