/*
 * Tests the class management screen for class 101: dissolving it, picking an end date, renaming
 * it, switching its textbook and handing it over to another teacher. Every screen is built from
 * the same bean. edit() clicks a field, takes the intent started for a result and builds the edit
 * screen it names. It returns that intent so a test can later pass the edit screen's result back
 * through receiveResult. Outcomes are checked on the class record, which grade() reads fresh from
 * the server's store on each call.
 */
package teacher.grade

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import lib.common.control.TeacherGlobal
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.Store
import teacher.grade.activities.GradeEditActivity
import teacher.grade.activities.GradeManageActivity
import teacher.grade.bean.GradeBean
import testsupport.AppRule.Companion.waitUntil
import testsupport.AppRule
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class GradeManageActivityTest {
    @get:Rule
    val app = AppRule()

    @Before
    fun login() {
        BaseTeacherApplication.appContext.user.userId = Store.SEED_SID
    }

    /**
     * Describes class 101 with book 1 and level 1, so the edit screens start from those values.
     */
    private val bean = GradeBean("一年级一班", "101").apply { bookId = "1"; levelId = "1"; bookName = "英语一年级"; levelName = "上册" }

    private fun manage() = Robolectric.buildActivity(GradeManageActivity::class.java, Intent().putExtra("ENTER_DATA", bean)).setup().get()

    /**
     * Looked up on every call. After dissolving, it returns null.
     */
    private fun grade() = app.server.store.find("classes", "classId", "101")

    /** Opens the edit screen the manage screen starts for the view, and returns both. */
    private fun edit(manage: GradeManageActivity, viewId: Int): Pair<Intent, GradeEditActivity> {
        manage.findViewById<View>(viewId).performClick()
        val intent = shadowOf(manage).nextStartedActivityForResult.intent
        return intent to Robolectric.buildActivity(GradeEditActivity::class.java, intent).setup().get()
    }

    @Test
    fun dissolve() {
        val manage = manage()
        // The top-right button is clicked here before dissolving, and below before the transfer.
        manage.findViewById<View>(R.id.tvTopRight).performClick()
        manage.findViewById<View>(R.id.tvGradeDissolve).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnAffirm).performClick()
        waitUntil { manage.isFinishing }
        assertNull(grade())
        // Dissolving removes the class's students as well as the class.
        assertTrue(app.server.store.where("students", "classId", "101").isEmpty())
        assertEquals(Activity.RESULT_OK, shadowOf(manage).resultCode)
    }

    @Test
    fun endDateFromThePicker() {
        // Set before the screen is built, so the end-date row is set up for organization type 1.
        TeacherGlobal.organizationType = 1
        val manage = manage()
        manage.findViewById<View>(R.id.linear_time).performClick()
        val picker = ShadowDialog.getLatestDialog()
        // Walks the dialog's view tree and collects every Button, because the picker's buttons are
        // found by their text here.
        fun buttons(v: View): List<Button> = if (v is Button) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { buttons(v.getChildAt(it)) } else emptyList()
        buttons(picker.window!!.decorView).first { it.text == "确定" }.performClick()
        // Confirming right away stores a date one month after today, and the screen shows the same
        // date.
        val day = Calendar.getInstance().apply { add(Calendar.MONTH, 1) }
        val expected = SimpleDateFormat("yyyy-MM-dd").format(day.time)
        waitUntil { grade()["endTime"] == expected }
        assertEquals(expected, manage.findViewById<TextView>(R.id.tvGrade_Time).text.toString())
    }

    @Test
    fun renameRefusesABlankName() {
        val manage = manage()
        val (intent, edit) = edit(manage, R.id.tvGradeName)
        // A name of spaces alone is refused with a toast, and the screen stays open.
        edit.findViewById<EditText>(R.id.etGradeName).setText("  ")
        edit.findViewById<View>(R.id.tvTopRight).performClick()
        assertEquals("请输入班级名称", ShadowToast.getTextOfLatestToast())
        edit.findViewById<EditText>(R.id.etGradeName).setText("一年级三班")
        edit.findViewById<View>(R.id.tvTopRight).performClick()
        waitUntil { edit.isFinishing }
        assertEquals("一年级三班", grade()["className"])
        // The manage screen shows the new name only once the edit screen's result reaches it.
        shadowOf(manage).receiveResult(intent, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        assertEquals("一年级三班", manage.findViewById<TextView>(R.id.tvGradeName).text.toString())
    }

    @Test
    fun changeTextbook() {
        val (_, edit) = edit(manage(), R.id.tvGradeBook)
        val button = edit.findViewById<View>(R.id.btnGradeBook)
        // Keeps clicking until the popup shows, because the textbook list loads before the popup
        // can open.
        waitUntil { button.performClick(); shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val books = popup.contentView.findViewById<ListView>(R.id.lvLeft)
        // Book index 1, then level index 1, are saved as book 2, level 4.
        books.adapter.getView(1, null, books).performClick()
        val levels = popup.contentView.findViewById<ListView>(R.id.lvRight)
        levels.adapter.getView(1, null, levels).performClick()
        edit.findViewById<View>(R.id.tvTopRight).performClick()
        waitUntil { edit.isFinishing }
        assertEquals("2", grade()["bookId"])
        assertEquals("4", grade()["levelId"])
        assertEquals("英语二年级", grade()["bookName"])
    }

    @Test
    fun handOverByPhone() {
        val manage = manage()
        manage.findViewById<View>(R.id.tvTopRight).performClick()
        val (intent, edit) = edit(manage, R.id.tvGradeTransfer)
        edit.findViewById<EditText>(R.id.etGradeTransfer).setText("13800009999")
        edit.findViewById<View>(R.id.btnGradeTransfer).performClick()
        // An unregistered phone number shows a toast and leaves the edit screen open.
        waitUntil { ShadowToast.getTextOfLatestToast() == "该手机号未注册老师账号" }
        assertFalse(edit.isFinishing)

        edit.findViewById<EditText>(R.id.etGradeTransfer).setText("13800000002")
        edit.findViewById<View>(R.id.btnGradeTransfer).performClick()
        waitUntil { edit.isFinishing }
        // The class's sid moves to the teacher who owns the registered number.
        assertEquals("T1002", grade()["sid"])
        // the manage screen closes as well
        shadowOf(manage).receiveResult(intent, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        // A successful transfer result also finishes the manage screen, because the teacher no
        // longer owns the class.
        assertTrue(manage.isFinishing)
    }
}
