/*
 * Covers the screens around the entrance test. ExamReportActivity links into WebExamActivity,
 * ExamListActivity lists rows built from stored examinees and results, ExamTypeActivity asks the
 * server for a class entrance code, and OnlineSelectActivity shows a create-class dialog. Setup is
 * the same seed user with class 501. webUrl builds WebExamActivity from a started intent and reads
 * the URL that its first child WebView last loaded.
 */
package teacher.exam

import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.alibaba.android.arouter.launcher.ARouter
import kotlinx.android.synthetic.main.activity_exam_list.*
import kotlinx.android.synthetic.main.activity_exam_report.*
import kotlinx.android.synthetic.main.activity_exam_type.*
import kotlinx.android.synthetic.main.activity_web_exam.*
import lib.teacher.base.BaseTeacherApplication
import org.junit.Assert.assertEquals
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
import server.Store
import teacher.exam.activities.ExamListActivity
import teacher.exam.activities.ExamReportActivity
import teacher.exam.activities.ExamTypeActivity
import teacher.exam.activities.OnlineSelectActivity
import teacher.exam.activities.WebExamActivity
import teacher.exam.beans.SendExam
import testsupport.AppRule

/** The entrance test's report, the class's tested students, the class's QR code, the online test entry. */
@RunWith(RobolectricTestRunner::class)
class ExamScreensTest {
    @get:Rule
    val app = AppRule()

    @Before
    fun teacherWithAClass() {
        BaseTeacherApplication.appContext.user.userId = Store.SEED_SID
        app.server.store.insert("classes", Store.record("classId", "501", "className", "测试班", "classType", 1, "sid", Store.SEED_SID))
    }

    private fun webUrl(intent: Intent): String {
        val web = Robolectric.buildActivity(WebExamActivity::class.java, intent).setup().get()
        // Casts the first child of mLinear to WebView, so any other first child fails the cast.
        return shadowOf(web.mLinear.getChildAt(0) as WebView).lastLoadedUrl
    }

    @Test
    fun reportOpensTheReportAndTheWrongTopicPages() {
        // Grade 12 with user 2001 and unique id E2002: these are the values that appear in the two
        // report URLs below.
        val sent = SendExam(12).apply { userId = 2001; userUniqueId = "E2002" }
        val report = Robolectric.buildActivity(ExamReportActivity::class.java,
            Intent().putExtra("ENTER_DATA", sent).putExtra("userName", "小明")).setup().get()
        assertEquals("小明", report.tv_user_name.text.toString())
        report.btn_look_score.performClick()
        // The score page gets grade and userUniqueId as query parameters and #/ReportTest as its
        // route, appended to the server's url().
        assertEquals("${app.server.url()}/exam/?grade=12&userUniqueId=E2002#/ReportTest", webUrl(shadowOf(report).nextStartedActivity))
        report.btn_look_error.performClick()
        // The wrong-topic page needs only the userId.
        assertEquals("${app.server.url()}/exam/?userId=2001#/WrongTopic", webUrl(shadowOf(report).nextStartedActivity))
        // a report without its id is not shown
        val none = Robolectric.buildActivity(ExamReportActivity::class.java, Intent().putExtra("ENTER_DATA", SendExam(12))).setup().get()
        assertTrue(none.isFinishing)
    }

    private fun tested(name: String, classId: String, score: Int) {
        // Stores an examinee at grade 3 and one result for it, each with a fresh id. The grade
        // shows as 三年级 in the row, and createTime is shown without its seconds.
        val store = app.server.store
        val userId = store.newId("").toInt()
        store.insert("examinees", Store.record("userId", userId, "studentName", name, "phone", "13912345678", "classId", classId, "grade", 3))
        store.insert("examResults", Store.record("userUniqueId", store.newId("E"), "userId", userId, "classId", classId,
            "grade", 3, "score", score, "createTime", "2024-05-06 07:08:09"))
    }

    @Test
    fun classListShowsItsTestedStudents() {
        app.server.store.insert("classes", Store.record("classId", "502", "className", "二班", "classType", 1, "sid", Store.SEED_SID))
        tested("小明", "501", 85)
        tested("小红", "502", 60)
        val list = Robolectric.buildActivity(ExamListActivity::class.java, Intent().putExtra("ENTER_TEXT", 501)).setup().get()
        // Two waits: one until the adapter is set after loading, then one until rows are laid out.
        AppRule.waitUntil { list.rlv_exam_grade.adapter != null }
        // Only class 501's student appears; the student in class 502 is left out.
        assertEquals(1, list.rlv_exam_grade.adapter!!.itemCount)
        AppRule.waitUntil { list.rlv_exam_grade.childCount > 0 }
        val row = list.rlv_exam_grade.getChildAt(0)
        assertEquals("小明(三年级)", row.findViewById<android.widget.TextView>(R.id.tv_name).text.toString())
        assertEquals("得分：85", row.findViewById<android.widget.TextView>(R.id.tv_score).text.toString())
        assertEquals("2024-05-06 07:08", row.findViewById<android.widget.TextView>(R.id.tv_time).text.toString())
        // a class nobody has taken the test in shows the empty view
        app.server.store.insert("classes", Store.record("classId", "503", "className", "三班", "classType", 1, "sid", Store.SEED_SID))
        val empty = Robolectric.buildActivity(ExamListActivity::class.java, Intent().putExtra("ENTER_TEXT", 503)).setup().get()
        AppRule.waitUntil { empty.include_no_data.visibility == View.VISIBLE }
    }

    @Test
    fun qrCodeScreenGetsTheClassCodeAndOpensTheList() {
        val screen = Robolectric.buildActivity(ExamTypeActivity::class.java, Intent().putExtra("ENTER_TEXT", 501)).setup().get()
        // The screen asks for the code on its own when it is created, and the store fills
        // asynchronously, so the test polls it.
        AppRule.waitUntil { app.server.store.table("entranceCodes").isNotEmpty() }
        assertEquals("501", app.server.store.table("entranceCodes").single()["classId"])
        // The top-right button opens the list for the same class id, 501.
        screen.ivTopRight.performClick()
        val list = shadowOf(screen).nextStartedActivity
        assertEquals(ExamListActivity::class.java.name, list.component!!.className)
        assertEquals(501, list.getIntExtra("ENTER_TEXT", 0))
    }

    @Test
    fun onlineSelectOffersToCreateAClass() {
        ARouter.getInstance().build("/exam/online/select/a").navigation()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val screen = Robolectric.buildActivity(OnlineSelectActivity::class.java, intent).setup().get()
        // The dialog shows as soon as the screen starts; closing it finishes the screen.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.ivClose).performClick()
        assertTrue(screen.isFinishing)
    }
}
