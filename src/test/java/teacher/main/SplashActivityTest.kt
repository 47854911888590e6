/*
 * Tests of the splash screen's four-page guide and of where a start leads, depending on whether
 * this is the first launch and whether a user id is stored. `tapLastGuidePage` builds the screen,
 * moves to the last page, clicks the only page with a listener and returns the intent started
 * through the application. Another case shows that `user` and `user_2` read the same preferences
 * that `TeacherPreferences` writes. It then shows that logging in again starts a new, cleared
 * task.
 */
package teacher.main

import android.content.Intent
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import lib.common.views.ScrollPageView
import lib.teacher.arouter.ARouterLaunch
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.control.TeacherPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import server.Store
import java.util.concurrent.TimeUnit
import teacher.main.activities.SplashActivity
import testsupport.AppRule

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @get:Rule
    val app = AppRule()

    /** Taps the last guide page (the only one that reacts) and returns the screen started next. */
    private fun tapLastGuidePage(): Intent {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        // The guide has four pages, so 3 is the last index.
        assertEquals(4, pager.adapter!!.count)
        pager.currentItem = 3
        // Idling lets the pager lay out the pages near the current one; only pages attached as
        // children are searched below.
        ShadowLooper.idleMainLooper()
        val pages = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<ImageView>(R.id.ivSplash) }
        // Exactly one attached page reacts to a click, and it is the last one.
        assertEquals(1, pages.count { it.hasOnClickListeners() })
        pages.first { it.hasOnClickListeners() }.performClick()
        assertFalse(BaseTeacherApplication.appContext.user_2.firstLaunchStatus)
        assertTrue(activity.isFinishing)
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun withoutAStoredUserTheGuideLeadsToLogin() {
        assertEquals("teacher.user.v2.login.LoginActivity", tapLastGuidePage().component!!.className)
    }

    @Test
    fun withAStoredUserTheGuideLeadsToTheMainScreen() {
        // The stored user id alone decides between login and the main screen; `firstLaunchStatus`
        // is left at its default so that the guide still shows.
        BaseTeacherApplication.appContext.user.userId = Store.SEED_SID
        assertEquals("teacher.main.activities.MainActivity", tapLastGuidePage().component!!.className)
    }

    @Test
    fun autoScrollGoesOnFromTheSwipedPage() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        // Auto-scroll starts with a one-second step, and the page is then set by hand to 2.
        activity.findViewById<ScrollPageView>(R.id.spSplash).startAutoScroll(1000L)
        pager.currentItem = 2
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // After one second the pager is on 3, one past the page set by hand, so the scroll
        // continues from there and not from where it began.
        assertEquals(3, pager.currentItem)
    }

    @Test
    fun aLaterStartSkipsTheGuide() {
        // With `firstLaunchStatus` false the guide is skipped: the splash screen finishes during
        // `setup` and goes to login when no user id is stored.
        BaseTeacherApplication.appContext.user_2.firstLaunchStatus = false
        val splash = Robolectric.buildActivity(SplashActivity::class.java)
        assertTrue(splash.setup().get().isFinishing)
        val started = shadowOf(RuntimeEnvironment.getApplication())
        assertEquals("teacher.user.v2.login.LoginActivity", started.nextStartedActivity.component!!.className)
        BaseTeacherApplication.appContext.user.userId = Store.SEED_SID
        // The same start with the user id set leads to the main screen.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals("teacher.main.activities.MainActivity", started.nextStartedActivity.component!!.className)
    }

    @Test
    fun theSignedInTeacherIsOneStoreAndLogoutLoginClearsTheTask() {
        val context = RuntimeEnvironment.getApplication()
        TeacherPreferences(context).apply { userId = "T9"; uid = "U9"; bookIndex = 2 }
        val app = BaseTeacherApplication.appContext
        // Values written through `TeacherPreferences` are read back through both `user` and
        // `user_2`, so they share one store.
        assertEquals(listOf("T9", "U9", 2), listOf(app.user.userId, app.user_2.uid, app.user_2.bookIndex))
        app.user_2.clear()
        // After `clear`, the user id is empty, `levelIndex` is -1 and `firstPushStatus` is true.
        assertEquals(listOf("", -1, true), listOf(TeacherPreferences(context).userId, app.user.levelIndex, app.user.firstPushStatus))

        ARouterLaunch.toLoginActivityClearTop()
        val login = shadowOf(context).nextStartedActivity
        // Masking the flags checks that both new-task and clear-task are set, whatever other flags
        // the intent has.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
            login.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
}
