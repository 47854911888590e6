/*
 * Drives the class members screen for class 101 as the seeded user and checks each change against
 * the fake server's students table. Most tests start from members(), which launches the list and
 * waits for the two seeded names. firstMemberInfo() goes one step further: it taps the first row
 * and builds the info screen from the intent that tap queued. A screen opened by a click is never
 * started on its own here, so each test reads the queued intent from the shadow and builds the
 * next activity itself, and hands results back with receiveResult.
 */
package teacher.grade

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import lib.common.control.TeacherGlobal
import lib.teacher.base.BaseTeacherApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.Store
import teacher.grade.activities.GradeEditActivity
import teacher.grade.activities.GradeMembersActivity
import teacher.grade.activities.userinfo.GradeStudentInfoActivity
import teacher.grade.activities.userinfo.GradeStudentShiftActivity
import teacher.grade.bean.GradeBean
import teacher.grade.bean.GradeMembersBean
import testsupport.AppRule
import testsupport.AppRule.Companion.waitUntil

@RunWith(RobolectricTestRunner::class)
class GradeMembersActivityTest {
    @get:Rule
    val app = AppRule()

    @Before
    fun login() {
        // Runs before each test, so every screen below is opened as the seeded user.
        BaseTeacherApplication.appContext.user.userId = Store.SEED_SID
    }

    private fun members(): Pair<GradeMembersActivity, RecyclerView> {
        // The class goes in under the ENTER_DATA key; the members arrive from the server later, so
        // the list starts empty.
        val activity = Robolectric.buildActivity(GradeMembersActivity::class.java,
            Intent().putExtra("ENTER_DATA", GradeBean("一年级一班", "101"))).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Waiting for exactly two names means every test starts from the seeded membership, before
        // any add or remove.
        waitUntil { names(list).size == 2 }
        return activity to list
    }

    /**
     * Reads the adapter's backing data rather than bound rows, so no layout pass is needed; each
     * item is cast to GradeMembersBean.
     */
    private fun names(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as GradeMembersBean).studentName }

    /**
     * Reads the student's classId straight from the store; a removed student reads as an empty
     * string, as the removal tests assert.
     */
    private fun studentClass(uid: String) = app.server.store.find("students", "uid", uid)["classId"]

    /** The info screen of the first member (张三), opened from the list. */
    private fun firstMemberInfo(): GradeStudentInfoActivity {
        val (activity, list) = members()
        AppRule.tapItem(list, 0)
        // nextStartedActivity takes the intent off the queue, so the row tap's intent can be read
        // only once.
        val intent = shadowOf(activity).nextStartedActivity
        return Robolectric.buildActivity(GradeStudentInfoActivity::class.java, intent).setup().get()
    }

    @Test
    fun addStudentByPhone() {
        val (activity, list) = members()
        activity.findViewById<View>(R.id.tvTopRight).performClick()
        // The add screen is opened for a result, so its intent is kept to hand back with
        // receiveResult later.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        val edit = Robolectric.buildActivity(GradeEditActivity::class.java, started).setup().get()
        edit.findViewById<EditText>(R.id.etGradeMember).setText("13900000003")
        edit.findViewById<View>(R.id.btnGradeMember).performClick()
        // The first number belongs to a student already in another class: the screen shows this
        // toast and stays open, which the next line checks.
        waitUntil { ShadowToast.getTextOfLatestToast() == "该学生已加入其他班级" }
        assertFalse(edit.isFinishing)

        edit.findViewById<EditText>(R.id.etGradeMember).setText("13900000004")
        edit.findViewById<View>(R.id.btnGradeMember).performClick()
        waitUntil { edit.isFinishing }
        // The second number is S4's, whose classId changes to 101 only when the add succeeds.
        assertEquals("101", studentClass("S4"))
        // Passing the add screen's own result back is what reloads the list; without it the new
        // name never appears.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        waitUntil { names(list).contains("赵六") }
    }

    @Test
    fun removeStudent() {
        val info = firstMemberInfo()
        assertEquals("张三", info.findViewById<TextView>(R.id.txt_student_name).text.toString())
        // This button, once the confirm dialog's yes is clicked, takes the student out of the
        // class and closes the info screen.
        info.findViewById<View>(R.id.button_student_shift).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        waitUntil { info.isFinishing }
        assertEquals("", studentClass("S1"))
    }

    @Test
    fun organizationTypeOneWorksByStudentNumber() {
        // Set before members() builds the screen, which under this type hides the add button.
        TeacherGlobal.organizationType = 1
        val (activity, list) = members()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvTopRight).visibility)
        AppRule.tapItem(list, 0)
        val info = Robolectric.buildActivity(GradeStudentInfoActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // Under this type the info screen shows the seeded student number.
        assertEquals("XH001", info.findViewById<TextView>(R.id.txt_student_No).text.toString())
        info.findViewById<View>(R.id.button_student_shift).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        waitUntil { info.isFinishing }
        assertEquals("", studentClass("S1"))
    }

    @Test
    fun moveStudentToAnotherClass() {
        val info = firstMemberInfo()
        info.findViewById<View>(R.id.button_student_delay).performClick()
        val shift = Robolectric.buildActivity(GradeStudentShiftActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
        val input = shift.findViewById<EditText>(R.id.edit_teacher_shift)
        // A class id with no class behind it makes the screen show its empty placeholder.
        input.setText("999")
        shift.findViewById<View>(R.id.btn_teacher_shit).performClick()
        waitUntil { shift.findViewById<View>(R.id.mRela_Image).visibility == View.VISIBLE }

        input.setText("102")
        shift.findViewById<View>(R.id.btn_teacher_shit).performClick()
        // A real id fills in the class that was found; only after that is the move button used.
        waitUntil { shift.findViewById<TextView>(R.id.txt_teacher_name).text.toString() == "体验班" }
        shift.findViewById<View>(R.id.button_student_shift).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        waitUntil { shift.isFinishing }
        assertEquals("102", studentClass("S1"))
        // the info screen closes on the move message
        assertTrue(info.isFinishing)
    }
}
