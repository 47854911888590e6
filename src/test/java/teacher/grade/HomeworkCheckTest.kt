/*
 * Reaches the check screens as the teacher does, from the home tab's check tile or through
 * openHomework, and checks each one against the fake server's homework and reminder tables. The
 * list is read after a forced layout tall enough for all four rows. The filter popups are driven
 * by filter(), which builds and clicks a row of the latest popup window, and withdraw() holds the
 * confirm-then-result dialog sequence that both withdraw cases share.
 */
package teacher.grade

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.teacher.base.BaseTeacherApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import server.Store
import teacher.grade.activities.TaskCheckActivity
import teacher.grade.activities.TaskGradeActivity
import teacher.main.home
import teacher.main.startMain
import testsupport.AppRule

/**
 * The home tab's check tile: the homework list and its filters, one homework's students, reminding
 * them and withdrawing it.
 */
@RunWith(RobolectricTestRunner::class)
class HomeworkCheckTest {
    @get:Rule
    val app = AppRule()

    @Before
    fun signIn() {
        BaseTeacherApplication.appContext.user_2.userId = Store.SEED_SID
    }

    private fun TaskCheckActivity.list() = findViewById<RecyclerView>(R.id.rvList)

    /** Picks the row of one of the check screen's filter popups. */
    private fun TaskCheckActivity.filter(button: Int, row: Int) {
        findViewById<Button>(button).performClick()
        // Each filter button opens a popup; the latest popup window is the one just opened.
        val rows = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<ListView>(R.id.lvLeft)
        // Clicks the row view the adapter builds, so the pick relies on a listener set on the row
        // itself.
        rows.adapter.getView(row, null, rows).performClick()
    }

    @Test
    fun checkTileListsHomeworkByDateAndFiltersByClassAndStatus() {
        val main = startMain(app)
        main.home().requireView().findViewById<View>(R.id.ivCheck).performClick()
        // The tile starts the screen from the home fragment; the intent is taken from the
        // application's queue and must name TaskCheckActivity.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(TaskCheckActivity::class.java.name, intent.component!!.className)
        val check = Robolectric.buildActivity(TaskCheckActivity::class.java, intent).setup().get()
        AppRule.waitUntil { check.list().adapter?.itemCount == 4 }
        // newest first, a date heading over the first homework of each day
        check.list().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        check.list().layout(0, 0, 1080, 4000)
        val rows = (0..3).map { check.list().findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf("期中测评", "Unit 2 Colours", "Unit 1 Hello", "Unit 1 Hello"), rows.map { it.findViewById<TextView>(R.id.tvTitle).text.toString() })
        // Headings show on rows 0 and 2 only, so the list holds two days with two homework each.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE), rows.map { it.findViewById<View>(R.id.llDate).visibility })
        assertEquals(listOf("待批改", "未提交", "已批改", "待批改"), rows.map { it.findViewById<TextView>(R.id.tvTagState).text.toString() })

        // State row 2 keeps the two homework waiting for correction, matching the button text
        // checked next.
        check.filter(R.id.btnState, 2)
        AppRule.waitUntil { check.list().adapter?.itemCount == 2 }
        assertEquals("待批改", check.findViewById<Button>(R.id.btnState).text)
        // The class filter combines with the state filter; that class has no homework in that
        // state, so the placeholder shows.
        check.filter(R.id.btnGrade, 2)
        AppRule.waitUntil { check.findViewById<View>(R.id.mRela_Image).visibility == View.VISIBLE }
        // Changing the state keeps the chosen class, which the grade button still names.
        check.filter(R.id.btnState, 3)
        AppRule.waitUntil { check.list().adapter?.itemCount == 1 }
        assertEquals("体验班", check.findViewById<Button>(R.id.btnGrade).text)
    }

    @Test
    fun homeworkShowsWhoFinishedAndRemindsTheOthers() {
        val grade = openHomework(1)
        // The two views are joined: none of the two students has finished.
        assertEquals("0/2", grade.findViewById<TextView>(R.id.tvNumber).text.toString() + grade.findViewById<TextView>(R.id.tvSum).text)
        // Batch correction stays disabled while nobody has handed in.
        assertFalse(grade.findViewById<Button>(R.id.btn_one_key_correct).isEnabled)
        grade.findViewById<Button>(R.id.btn_one_key_urge).performClick()
        // The test waits for the urge button to disable before checking the toast and the stored
        // reminders.
        AppRule.waitUntil { !grade.findViewById<Button>(R.id.btn_one_key_urge).isEnabled }
        assertEquals("一键督促成功！", ShadowToast.getTextOfLatestToast())
        // One reminder row for each unfinished student, in this order.
        assertEquals(listOf("S1", "S2"), app.server.store.table("homeworkReminders").map { it["uid"] })
    }

    private fun withdraw(grade: TaskGradeActivity): TextView {
        grade.findViewById<View>(R.id.tv_withdraw).performClick()
        // The first dialog is the confirmation; its btn_quit confirms the withdrawal.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_quit).performClick()
        // Waits until the latest dialog is the result dialog, which has the title view the
        // confirmation lacks.
        AppRule.waitUntil { ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_popu_title) != null }
        return ShadowDialog.getLatestDialog().findViewById(R.id.tv_popu_title)
    }

    @Test
    fun homeworkCanBeWithdrawnOnlyBeforeStudentsStart() {
        // students have handed in Unit 1: refused, the homework stays
        var grade = openHomework(3)
        // The request is refused while any student has handed in.
        assertEquals("已经有学生开始作答，\n不能进行撤回", withdraw(grade).text)
        // Dismissing the refusal and idling the looper must leave the screen open.
        ShadowDialog.getLatestDialog().dismiss()
        ShadowLooper.idleMainLooper()
        assertFalse(grade.isFinishing)
        assertNotNull(app.server.store.find("homework", "homeworkId", 1))

        // nobody has started Unit 2: withdrawn, and the list is told to reload
        grade = openHomework(1)
        assertEquals("作业撤回成功", withdraw(grade).text)
        assertEquals(null, app.server.store.find("homework", "homeworkId", 2))
        ShadowDialog.getLatestDialog().dismiss()
        // Dismissing the success dialog is what finishes the screen.
        AppRule.waitUntil { grade.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(grade).resultCode)
    }
}
