/*
 * Tests the class-creation screen: name filtering, the required textbook and cycle checks, the
 * cycle dialog surviving recreation, and the route that opens the screen for a single-test class.
 * chooseBook opens the textbook dialog and taps a book, then a level, in that order, because the
 * level list belongs to the chosen book. confirm clicks create and then the confirm dialog's
 * button. The tests judge results by the classes table in the server's store.
 */
package teacher.grade

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import lib.teacher.base.BaseTeacherApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.Store
import teacher.grade.activities.GradeCreateActivity
import testsupport.AppRule
import testsupport.AppRule.Companion.waitUntil
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class GradeCreateActivityTest {
    @get:Rule
    val app = AppRule()

    @Before
    fun login() {
        BaseTeacherApplication.appContext.user.userId = Store.SEED_SID
    }

    /**
     * Waits for the textbook dialog to show, because its lists load before it opens.
     */
    private fun chooseBook(create: GradeCreateActivity, book: Int, level: Int) {
        create.findViewById<View>(R.id.btnBookSelect).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        AppRule.tapItem(dialog.findViewById(R.id.mRecycle_View_Book), book)
        AppRule.tapItem(dialog.findViewById(R.id.mRecycle_View_Lesson), level)
    }

    /**
     * Presses create, then the confirm dialog's button. Refusals show up as toasts, after which no
     * class is written.
     */
    private fun confirm(create: GradeCreateActivity) {
        create.findViewById<View>(R.id.btnGradeCreate).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_sure).performClick()
    }

    @Test
    fun nameRules() {
        val create = Robolectric.buildActivity(GradeCreateActivity::class.java).setup().get()
        val name = create.findViewById<EditText>(R.id.et_create_grade_name)
        val button = create.findViewById<View>(R.id.btnGradeCreate)
        // A name of spaces alone keeps the create button disabled.
        name.setText("   ")
        assertFalse(button.isEnabled)
        // A star symbol makes the filter reject the whole text and show a toast.
        name.setText("班级\u2605")
        assertEquals("", name.text.toString())
        assertEquals("只能输入汉字,英文,数字", ShadowToast.getTextOfLatestToast())
        // The 22 characters typed are cut to 20 by the length filter.
        name.setText("一二三四五六七八九十一二三四五六七八九十多余")
        assertEquals(20, name.text.length)
        assertTrue(button.isEnabled)

        // no textbook chosen: refused before any request
        confirm(create)
        assertEquals("教材不能为空", ShadowToast.getTextOfLatestToast())
        // The store still holds its three seed classes, so the missing textbook was refused before
        // any request was made.
        assertEquals(3, app.server.store.table("classes").size)
    }

    @Test
    fun experienceClassNeedsACycle() {
        val create = Robolectric.buildActivity(GradeCreateActivity::class.java).setup().get()
        // The type radio buttons appear only after the screen has loaded, so the test waits for
        // them.
        waitUntil { create.findViewById<View>(R.id.rbGradeExperience).visibility == View.VISIBLE }
        create.findViewById<RadioButton>(R.id.rbGradeExperience).isChecked = true
        // Choosing the experience type reveals the cycle row that this class type requires.
        assertEquals(View.VISIBLE, create.findViewById<View>(R.id.rl_grade_time).visibility)
        create.findViewById<EditText>(R.id.et_create_grade_name).setText("暑期体验班")
        chooseBook(create, 0, 0)
        confirm(create)
        assertEquals("开班周期不能为空", ShadowToast.getTextOfLatestToast())
        // Without a cycle the create is refused, and no class with this name exists.
        assertNull(app.server.store.find("classes", "className", "暑期体验班"))

        create.findViewById<View>(R.id.btn_time_select).performClick()
        waitUntil { create.supportFragmentManager.findFragmentByTag("open_class_cycle") != null }
        val cycle = create.supportFragmentManager.findFragmentByTag("open_class_cycle") as DialogFragment
        val weeks = cycle.requireView().findViewById<ListView>(R.id.lvRight)
        // The cycle item at index 1 is stored as 2 weeks.
        weeks.adapter.getView(1, null, weeks).performClick()
        confirm(create)
        waitUntil { create.isFinishing }
        val created = app.server.store.find("classes", "className", "暑期体验班")
        assertEquals(3, created["classType"])
        assertEquals(2, created["weeks"])
        // The end date is today plus the chosen 2 weeks, as an ISO date. Experience classes are
        // stored as classType 3.
        assertEquals(LocalDate.now().plusWeeks(2).toString(), created["endTime"])
    }

    @Test
    fun theCycleListComesBackWhenTheScreenIsRecreated() {
        val controller = Robolectric.buildActivity(GradeCreateActivity::class.java).setup()
        waitUntil { controller.get().findViewById<View>(R.id.rbGradeExperience).visibility == View.VISIBLE }
        controller.get().findViewById<RadioButton>(R.id.rbGradeExperience).isChecked = true
        controller.get().findViewById<View>(R.id.btn_time_select).performClick()
        waitUntil { controller.get().supportFragmentManager.findFragmentByTag("open_class_cycle") != null }
        // recreate() destroys and rebuilds the activity. The dialog fragment is found again by its
        // tag, and its list must be filled again.
        controller.recreate()
        val cycle = controller.get().supportFragmentManager.findFragmentByTag("open_class_cycle") as DialogFragment
        assertTrue(cycle.requireView().findViewById<ListView>(R.id.lvRight).adapter.count > 1)
    }

    @Test
    fun singleTestClassFromTheRoute() {
        // The route flag ENTER_BOOLEAN opens the create screen for a single-test class.
        ARouter.getInstance().build("/grade/create/a").withBoolean("ENTER_BOOLEAN", true).navigation()
        var intent: Intent? = null
        // ARouter may start it from its own thread
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { intent = it } != null }
        val create = Robolectric.buildActivity(GradeCreateActivity::class.java, intent).setup().get()
        // In this mode the textbook row is hidden. The class is still stored with book 1, level 2
        // and classType 1.
        assertEquals(View.GONE, create.findViewById<View>(R.id.rlBookSelect).visibility)
        create.findViewById<EditText>(R.id.et_create_grade_name).setText("测试一班")
        confirm(create)
        waitUntil { create.isFinishing }
        val created = app.server.store.find("classes", "className", "测试一班")
        assertEquals(1, created["classType"])
        assertEquals("1", created["bookId"])
        assertEquals("2", created["levelId"])
    }
}
