/*
 * Walks through class 101's result screens (homework scores, daily lesson scores and the
 * wrong-question bank), then checks both what they list and what the fake server returns at the
 * links they open. Every screen is reached through open(), which rebuilds the class bean from the
 * store and clicks a button on the class detail screen. Because open() reads the stored class
 * record on each call, an edit to that record made before the call reaches the screen. Rows are
 * read through rows(), which forces a layout so view holders exist. A page shown in the web view
 * is checked by fetching the URL that webUrl() captures, and handIn() writes a submission straight
 * into the store.
 */
package teacher.grade

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.beans.WebUrlData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import server.Store
import teacher.grade.activities.AssignWorkActivity
import teacher.grade.activities.GradeDailyActivity
import teacher.grade.activities.GradeDetailActivity
import teacher.grade.activities.GradeHomeworkActivity
import teacher.grade.activities.GradeWrongActivity
import teacher.grade.bean.GradeBean
import teacher.grade.bean.TaskAssignBean
import teacher.grade.bean.UserData
import teacher.grade.dialog.WrongReportExportDialog
import teacher.grade.v2.homework.correction.fast.FastCorrectionActivity
import testsupport.AppRule
import testsupport.AppRule.Companion.waitUntil
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class GradeResultsTest {
    @get:Rule
    val app = AppRule()

    @Before
    fun login() {
        BaseTeacherApplication.appContext.user.userId = Store.SEED_SID
    }

    /** Class 101 as the class list gives it; its detail screen's button opens the screen. */
    private inline fun <reified A : Activity> open(button: Int): A {
        // Round-trips the stored record through JSON so the bean carries the same fields the class
        // list gives; reading the record on every call picks up any edits a test made.
        val grade = Gson().fromJson(Gson().toJson(app.server.store.find("classes", "classId", "101")), GradeBean::class.java)
        val detail = Robolectric.buildActivity(GradeDetailActivity::class.java, Intent().putExtra("ENTER_DATA", grade)).setup().get()
        detail.findViewById<View>(button).performClick()
        // The detail screen's click only queues an intent; building the target here is what
        // actually creates the screen.
        return Robolectric.buildActivity(A::class.java, shadowOf(detail).nextStartedActivity).setup().get()
    }

    private fun rows(list: RecyclerView): List<View> {
        // Runs pending main-thread work first, so adapter updates already posted are in place
        // before the layout.
        ShadowLooper.idleMainLooper()
        // A fixed 1080 by 1920 layout makes the RecyclerView create a view holder for each
        // position that fits; a position beyond that has none, and the !! below would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun texts(list: RecyclerView, id: Int) = rows(list).map { it.findViewById<TextView>(id).text.toString() }

    /** The page /main/webview/a was asked to show. */
    private fun webUrl(): String {
        var intent: Intent? = null
        // Polls the application's queue so a start from any screen is caught, and keeps the intent
        // found: nextStartedActivity removes it, so a second read would miss it.
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { intent = it } != null }
        // The web screen gets a WebUrlData under ENTER_DATA, and only its url is returned.
        return (intent!!.getSerializableExtra("ENTER_DATA") as WebUrlData).url
    }

    private fun popup(): PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    /** Picks a lesson in the wrong-question bank's lesson popup. */
    private fun GradeWrongActivity.choose(index: Int) {
        // Opens the lesson popup, which popup() then finds as the latest one shown.
        findViewById<View>(R.id.btnGradeWrong).performClick()
        val lessons = popup().contentView.findViewById<ListView>(R.id.lvLeft)
        // Builds the row view straight from the adapter and clicks it, so the choice goes through
        // a click listener set on the row itself, not through the ListView.
        lessons.adapter.getView(index, null, lessons).performClick()
    }

    /** A student hands a homework in (the student's app is not part of this one). */
    private fun handIn(homeworkId: Any?, uid: String, score: Int, vararg wrong: Int) = app.server.store.insert("homeworkWork",
        Store.record("homeworkId", homeworkId, "uid", uid, "finishedTime", "2024-03-06 18:30:00", "systemScore", score, "wrongPracticeIds", wrong.toList()))

    @Test
    fun homeworkScoresOpenTheirRanking() {
        val screen = open<GradeHomeworkActivity>(R.id.btnGradeHomework)
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        waitUntil { list.adapter?.itemCount == 3 }
        // Newest first: the third row, Unit 1 Hello, is the homework whose id 1 appears in the URL
        // below.
        assertEquals(listOf("期中测评", "Unit 2 Colours", "Unit 1 Hello"), texts(list, R.id.tvText))
        AppRule.tapItem(list, 2)
        val url = webUrl()
        // A homework's ranking is expected under the #/Score fragment; the daily test expects
        // #/Rank for a lesson.
        assertEquals(app.server.url() + "/ranking/?sid=T1001&appid=YOUR_APP_ID&homeworkId=1&classId=101&flag=1#/Score", url)
        // 李四's score as corrected, 张三's (not corrected yet) the system's
        val page = URL(url).readText()
        // indexOf gives -1 for a missing name, so this range check needs the second name present
        // and the first one before it: 10 in 0 until 25 passes, but nothing is in 0 until -1. The
        // page is the message, so a failure prints it.
        assertTrue(page, page.indexOf("李四 95分") in 0 until page.indexOf("张三 86分"))
    }

    @Test
    fun dailyScoresOpenTheLessonRank() {
        // S1 hands in homework 2 with 80, and that score shows only on the second lesson's rank
        // below.
        handIn(2, "S1", 80)
        val screen = open<GradeDailyActivity>(R.id.btnGradeDaily)
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        waitUntil { list.adapter?.itemCount == 3 }
        assertEquals(listOf("Unit 1-Hello", "Unit 2-Colours", "Unit 3-Animals"), texts(list, R.id.tvText))
        AppRule.tapItem(list, 0)
        val url = webUrl()
        // The book, level and lesson ids all come from the first row, Unit 1.
        assertEquals(app.server.url() + "/ranking/?sid=T1001&appid=YOUR_APP_ID&classId=101&bookId=1&levelId=1&lessonId=11&flag=1#/Rank", url)
        val page = URL(url).readText()
        assertTrue(page, page.indexOf("李四 95分") in 0 until page.indexOf("张三 86分"))
        // only the class's students (not 王五 of class 102's Unit 1); another lesson ranks only who has a score in it
        assertFalse(page.contains("王五"))
        AppRule.tapItem(list, 1)
        // webUrl() runs again for the second tap; the first tap's intent has already left the
        // queue.
        val other = URL(webUrl()).readText()
        // The other student has no score in Unit 2, so only S1's 80 from handIn is ranked.
        assertTrue(other.contains("张三 80分") && !other.contains("李四"))
    }

    @Test
    fun wrongBankShowsWhoGotItWrongAndCopiesTheExportLink() {
        val screen = open<GradeWrongActivity>(R.id.btnGradeWrong)
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        waitUntil { list.adapter?.itemCount == 2 }
        assertEquals("Unit 1 Hello", screen.findViewById<TextView>(R.id.btnGradeWrong).text)
        // The second point's title keeps its line break in the list; the export below joins the
        // two parts with a space.
        assertEquals(listOf("hello", "Good morning\nGood afternoon"), texts(list, R.id.tvTitle))
        // accuracy: the share of the lesson's 2 students who got the point right, as the server gives it
        assertEquals(listOf("50%", "0%"), texts(list, R.id.tvTextPercent))
        // The number who got each point wrong: of 2 students, 50% right leaves 1 and 0% right
        // leaves 2.
        assertEquals(listOf("1人", "2人"), texts(list, R.id.tvTextNumber))

        // Clicks inside the second row; the popup lists the two students who got that point wrong.
        rows(list)[1].findViewById<View>(R.id.tvTextInfo).performClick()
        val students = popup().contentView.findViewById<RecyclerView>(R.id.recycler_view_list)
        assertEquals(listOf("张三", "李四"), (students.adapter as BaseQuickAdapter<*, *>).data.map { (it as UserData).userName })
        popup().contentView.findViewById<View>(R.id.text_cancle).performClick()

        screen.findViewById<View>(R.id.tvTopRight).performClick()
        // Lets the dialog fragment's transaction run, so the fragment manager can find it under
        // the report tag.
        ShadowLooper.idleMainLooper()
        val dialog = screen.supportFragmentManager.findFragmentByTag("report") as WrongReportExportDialog
        val link = dialog.requireView().findViewById<TextView>(R.id.tv_down_url).text.toString()
        dialog.requireView().findViewById<View>(R.id.tv_copy_link).performClick()
        // The copy button must put exactly the link the dialog shows on the clipboard.
        assertEquals(link, (screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text.toString())
        val export = URL(link).readText()
        // The export line holds the quoted title, the accuracy, two counts, then the students'
        // names joined by spaces.
        assertTrue(export, export.contains("\"Good morning Good afternoon\",0%,2,2,张三 李四"))
    }

    @Test
    fun wrongBankFollowsTheChosenLesson() {
        // S1 hands in homework 2 with practice 1201 wrong, which is what gives Unit 2 its single
        // point, red.
        handIn(2, "S1", 80, 1201)
        val screen = open<GradeWrongActivity>(R.id.btnGradeWrong)
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        val button = screen.findViewById<TextView>(R.id.btnGradeWrong)
        waitUntil { list.adapter?.itemCount == 2 }
        // Index 1 of the lesson popup is Unit 2 Colours, as the button text then shows.
        screen.choose(1)
        // Waits on the titles, since the list reloads from the server after each choice.
        waitUntil { texts(list, R.id.tvTitle) == listOf("red") }
        assertEquals("Unit 2 Colours", button.text)
        // Only S1 has a submission in Unit 2, and it has red wrong, so nobody got it right.
        assertEquals(listOf("0%"), texts(list, R.id.tvTextPercent))
        // a lesson nobody got wrong: the placeholder, and nothing to export
        screen.choose(2)
        // Index 2 is a lesson with no wrong points, so the placeholder replaces the list.
        waitUntil { screen.findViewById<View>(R.id.mRela_Image).visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.flGradeWrong).visibility)
        // With nothing listed, the export button only shows a no-data toast and opens no dialog.
        screen.findViewById<View>(R.id.tvTopRight).performClick()
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun newInterfaceClassesListLessonsByName() {
        // Edits the stored class in place; open() reads it afresh, so both screens below see the
        // flag.
        app.server.store.find("classes", "classId", "101")["isNewOrOldInterface"] = 1
        val daily = open<GradeDailyActivity>(R.id.btnGradeDaily)
        val lessons = daily.findViewById<RecyclerView>(R.id.rvList)
        waitUntil { lessons.adapter?.itemCount == 3 }
        // With the flag set, lessons are listed by name alone, without the Unit prefix the daily
        // test sees.
        assertEquals(listOf("Hello", "Colours", "Animals"), texts(lessons, R.id.tvText))

        val wrong = open<GradeWrongActivity>(R.id.btnGradeWrong)
        val list = wrong.findViewById<RecyclerView>(R.id.rvList)
        waitUntil { list.adapter?.itemCount == 2 }
        assertEquals("Hello", wrong.findViewById<TextView>(R.id.btnGradeWrong).text)
    }

    @Test
    fun wrongBankOfALevelWithoutLessonsShowsThePlaceholder() {
        val record = app.server.store.find("classes", "classId", "101")
        // A level id with no lessons seeded, kept for both passes of the loop.
        record["levelId"] = "9"
        // Each flag value gets a fresh screen, because open() rebuilds the bean from the record
        // just changed.
        for (newInterface in listOf(0, 1)) {
            record["isNewOrOldInterface"] = newInterface
            val screen = open<GradeWrongActivity>(R.id.btnGradeWrong)
            waitUntil { screen.findViewById<View>(R.id.mRela_Image).visibility == View.VISIBLE }
            assertEquals(View.GONE, screen.findViewById<View>(R.id.flGradeWrong).visibility)
        }
    }

    @Test
    fun anAssignedHomeworkOnceCorrectedShowsInTheClassResults() {
        // assigned to class 101 (Unit 2's word follow-up); 张三 hands it in with "red" wrong
        val bean = TaskAssignBean("上册-Colours").apply { classIds = "101"; bookId = "1"; levelId = "1"; lessonId = "12"; moduleIds = "1"; type = 0 }
        // Builds the assign screen from its own createIntent, with the class, lesson and module
        // ids set on the bean; the requirement text is filled in before the assign button is
        // clicked.
        val assign = Robolectric.buildActivity(AssignWorkActivity::class.java,
            AssignWorkActivity.createIntent(RuntimeEnvironment.getApplication(), 0, 0, bean)).setup().get()
        assign.findViewById<EditText>(R.id.tv_work_require).setText("跟读三遍")
        assign.findViewById<View>(R.id.btn_assign_work).performClick()
        waitUntil { assign.isFinishing }
        // The new homework's id is known only after assigning, so it is read from the last row of
        // the homework table.
        handIn(app.server.store.table("homework").last()["homeworkId"], "S1", 70, 1201)

        // the check tile lists it first, waiting for correction; the teacher corrects it in a batch
        val grade = openHomework(0, 5)
        // Batch correction is opened for a result; its intent is read from the shadow and the
        // screen is built by hand.
        grade.findViewById<View>(R.id.btn_one_key_correct).performClick()
        val fast = Robolectric.buildActivity(FastCorrectionActivity::class.java, shadowOf(grade).nextStartedActivityForResult.intent).setup().get()
        waitUntil { fast.findViewById<GridView>(R.id.gvStudentList).adapter?.count == 1 }
        fast.findViewById<EditText>(R.id.edt_teacher_comment).setText("完成得不错")
        // With a comment set, one click on select-all picks the single student and lets submit go
        // through.
        fast.findViewById<View>(R.id.cbAll).performClick()
        fast.findViewById<View>(R.id.btnSubmit).performClick()
        waitUntil { fast.isFinishing }

        // the class results: the homework's ranking with the teacher's score, the point 张三 got wrong
        val scores = open<GradeHomeworkActivity>(R.id.btnGradeHomework).findViewById<RecyclerView>(R.id.rvList)
        // The assigned homework joins the three seeded ones and, being newest, comes first.
        waitUntil { scores.adapter?.itemCount == 4 }
        assertEquals("上册-Colours", texts(scores, R.id.tvText)[0])
        AppRule.tapItem(scores, 0)
        // The ranking shows the batch correction's 60 rather than the 70 in the submission.
        assertTrue(URL(webUrl()).readText().contains("张三 60分"))
        val wrong = open<GradeWrongActivity>(R.id.btnGradeWrong)
        waitUntil { wrong.findViewById<RecyclerView>(R.id.rvList).adapter?.itemCount == 2 }
        // Index 1 of the popup is Unit 2, the lesson whose point the submission got wrong.
        wrong.choose(1)
        waitUntil { texts(wrong.findViewById(R.id.rvList), R.id.tvTitle) == listOf("red") }
    }
}
