/*
 * Tests of the home tab's tiles, each clicking a view on `HomeFragment` and reading the intent it
 * starts or the dialog it opens. `routeToTarget` is called before `startMain` so that ARouter
 * paths of other parts resolve to `RouteTarget`, and their extras can be checked. Between taps the
 * tests change classes or teacher fields in the server store. They rely on each tap reading the
 * current store, which is how one test covers several class situations.
 */
package teacher.main

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import lib.common.control.TeacherGlobal
import lib.teacher.beans.WebUrlData
import lib.teacher.utils.AppDialogUtils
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
import org.robolectric.shadows.ShadowToast
import server.Store
import teacher.main.activities.WebViewActivity
import teacher.main.v2.tab.index.HomeFragment
import testsupport.AppRule

@RunWith(RobolectricTestRunner::class)
class HomeTilesTest {
    @get:Rule
    val app = AppRule()

    /**
     * Intents are read from the application's shadow, and `nextStartedActivity` removes each one
     * it returns.
     */
    private val started = shadowOf(RuntimeEnvironment.getApplication())

    /**
     * `peekNextStartedActivity` waits without taking the intent, so the single
     * `nextStartedActivity` after it consumes exactly the one started by this tap.
     */
    private fun HomeFragment.tap(id: Int): Intent {
        requireView().findViewById<android.view.View>(id).performClick()
        AppRule.waitUntil { started.peekNextStartedActivity() != null }
        return started.nextStartedActivity
    }

    /**
     * The no-class offer is a child dialog fragment found by its tag once it has been added.
     */
    private fun HomeFragment.noClassDialog(): DialogFragment {
        AppRule.waitUntil { childFragmentManager.findFragmentByTag("no_create_class_dialog") != null }
        return childFragmentManager.findFragmentByTag("no_create_class_dialog") as DialogFragment
    }

    @Test
    fun assignAndPhaseTestFollowTheTeachersClassTypes() {
        routeToTarget("/grade/choose/a", "/grade/create/a")
        // `homeworkNameStatus` 1 is expected back as the `nameStatus` extra of the phase-test
        // intent.
        app.server.store.teacherBySid(Store.SEED_SID)["homeworkNameStatus"] = 1
        val home = startMain(app).home()

        // formal and experience classes: the phase test takes the formal list, assigning asks first
        var chosen = home.tap(R.id.rl_phase_test)
        assertEquals(listOf(1, "0", 1), listOf(chosen.getIntExtra("ENTER_TEXT", -1), chosen.getStringExtra("classType"), chosen.getIntExtra("nameStatus", -1)))
        // With both class types present, assigning first shows an `AppDialogUtils` dialog; its
        // left button leads on with `ENTER_TEXT` 0 and `classType` "0".
        home.requireView().findViewById<android.view.View>(R.id.ivAssign).performClick()
        AppRule.waitUntil { ShadowDialog.getLatestDialog() is AppDialogUtils }
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_dialog_left).performClick()
        chosen = started.nextStartedActivity
        assertEquals(listOf(0, "0"), listOf(chosen.getIntExtra("ENTER_TEXT", -1), chosen.getStringExtra("classType")))

        // With class 101 gone only one class is left, so the assign tap starts the screen
        // directly, with no choice dialog, and `classType` is "3".
        app.server.store.delete("classes", "classId", "101")
        chosen = home.tap(R.id.ivAssign)
        assertEquals(listOf(0, "3"), listOf(chosen.getIntExtra("ENTER_TEXT", -1), chosen.getStringExtra("classType")))

        // no class: the offer to create one (not for exam classes)
        app.server.store.delete("classes", "classId", "102")
        home.requireView().findViewById<android.view.View>(R.id.rl_phase_test).performClick()
        val dialog = home.noClassDialog()
        assertEquals(home.getString(R.string.txt_create_formal_des), dialog.requireView().findViewById<TextView>(R.id.tv_description_1).text)
        dialog.requireView().findViewById<Button>(R.id.btn_create_class).performClick()
        // Creating a class is started for a result from the activity, with request code 9, so it
        // is read from the activity's shadow and not the application's; `ENTER_BOOLEAN` false
        // marks a formal class.
        val create = shadowOf(home.requireActivity()).nextStartedActivityForResult
        assertEquals(9, create.requestCode)
        assertEquals(false, create.intent.getBooleanExtra("ENTER_BOOLEAN", true))

        // an organisation of type 1 gets no such offer
        TeacherGlobal.organizationType = 1
        home.requireView().findViewById<android.view.View>(R.id.ivAssign).performClick()
        AppRule.waitUntil { ShadowToast.getTextOfLatestToast() == "您没有班级，还不能布置作业哦！" }
        TeacherGlobal.organizationType = 0
    }

    @Test
    fun entranceTestOpensTheFirstTestClassOrOffersToCreateOne() {
        routeToTarget("/exam/test/a", "/grade/create/a")
        // Removing every class of type 1 makes the entrance-test tile offer a test class instead
        // of opening one.
        app.server.store.delete("classes", "classType", 1)
        val home = startMain(app).home()
        home.requireView().findViewById<android.view.View>(R.id.rl_entrance_test).performClick()
        val dialog = home.noClassDialog()
        assertEquals(home.getString(R.string.txt_create_test_class_des), dialog.requireView().findViewById<TextView>(R.id.tv_description_1).text)
        dialog.requireView().findViewById<Button>(R.id.btn_create_class).performClick()
        assertTrue(started.nextStartedActivity.getBooleanExtra("ENTER_BOOLEAN", false))

        app.server.store.insert("classes", Store.record("classId", "2001", "className", "测评班", "classType", 1, "sid", Store.SEED_SID))
        // Once class 2001 of type 1 exists, the tile opens it and passes its id as an int extra.
        assertEquals(2001, home.tap(R.id.rl_entrance_test).getIntExtra("ENTER_TEXT", -1))
    }

    @Test
    fun checkTileAndActivityCentreOpenTheirScreens() {
        routeToTarget("/grade/task/check/a")
        val home = startMain(app).home()
        assertEquals(RouteTarget::class.java.name, home.tap(R.id.ivCheck).component!!.className)
        val page = home.tap(R.id.rl_active_center)
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // The activity-centre page is the server's page P1, with its URL built from the fake
        // server's base URL.
        assertEquals(WebUrlData(app.server.url() + "/web/page/P1", "活动中心"), page.getSerializableExtra("ENTER_DATA"))
    }

    @Test
    fun teacherWithoutPasswordIsSentToSetOne() {
        routeToTarget("/user/pwd/add/a")
        // An empty password makes the main screen start the set-password route on its own as soon
        // as it starts.
        app.server.store.teacherBySid(Store.SEED_SID)["password"] = ""
        startMain(app)
        assertEquals(RouteTarget::class.java.name, started.nextStartedActivity.component!!.className)
    }
}
