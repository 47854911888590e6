package teacher.grade

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.beans.WebUrlData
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import server.Store
import teacher.grade.activities.GradeDailyActivity
import teacher.grade.activities.GradeDetailActivity
import teacher.grade.activities.GradeHomeworkActivity
import teacher.grade.activities.GradeWrongActivity
import teacher.grade.bean.GradeBean
import teacher.grade.bean.UserData
import teacher.grade.dialog.WrongReportExportDialog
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
        val grade = Gson().fromJson(Gson().toJson(app.server.store.find("classes", "classId", "101")), GradeBean::class.java)
        val detail = Robolectric.buildActivity(GradeDetailActivity::class.java, Intent().putExtra("ENTER_DATA", grade)).setup().get()
        detail.findViewById<View>(button).performClick()
        return Robolectric.buildActivity(A::class.java, shadowOf(detail).nextStartedActivity).setup().get()
    }

    private fun rows(list: RecyclerView): List<View> {
        ShadowLooper.idleMainLooper()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun texts(list: RecyclerView, id: Int) = rows(list).map { it.findViewById<TextView>(id).text.toString() }

    /** The page /main/webview/a was asked to show. */
    private fun webUrl(): String {
        var intent: Intent? = null
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { intent = it } != null }
        return (intent!!.getSerializableExtra("ENTER_DATA") as WebUrlData).url
    }

    private fun popup(): PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    @Test
    fun homeworkScoresOpenTheirRanking() {
        val screen = open<GradeHomeworkActivity>(R.id.btnGradeHomework)
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        waitUntil { list.adapter?.itemCount == 2 }
        assertEquals(listOf("Unit 2 课后作业", "Unit 1 课后作业"), texts(list, R.id.tvText))
        AppRule.tapItem(list, 1)
        val url = webUrl()
        assertEquals(app.server.url() + "/ranking/?sid=T1001&appid=YOUR_APP_ID&homeworkId=3001&classId=101&flag=1#/Score", url)
        val page = URL(url).readText()
        assertTrue(page, page.indexOf("张三 90分") in 0 until page.indexOf("李四 75分"))
    }

    @Test
    fun dailyScoresOpenTheLessonRank() {
        val screen = open<GradeDailyActivity>(R.id.btnGradeDaily)
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        waitUntil { list.adapter?.itemCount == 3 }
        assertEquals(listOf("Unit 1-Hello", "Unit 2-Colours", "Unit 3-Animals"), texts(list, R.id.tvText))
        AppRule.tapItem(list, 0)
        val url = webUrl()
        assertEquals(app.server.url() + "/ranking/?sid=T1001&appid=YOUR_APP_ID&classId=101&bookId=1&levelId=1&lessonId=11&flag=1#/Rank", url)
        val page = URL(url).readText()
        assertTrue(page, page.indexOf("张三 90分") in 0 until page.indexOf("李四 75分"))
        // another lesson ranks only who has a score in it
        AppRule.tapItem(list, 1)
        val other = URL(webUrl()).readText()
        assertTrue(other.contains("张三 80分") && !other.contains("李四"))
    }

    @Test
    fun wrongBankShowsWhoGotItWrongAndCopiesTheExportLink() {
        val screen = open<GradeWrongActivity>(R.id.btnGradeWrong)
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        waitUntil { list.adapter?.itemCount == 2 }
        assertEquals("Unit 1 Hello", screen.findViewById<TextView>(R.id.btnGradeWrong).text)
        assertEquals(listOf("hello", "Good morning\nGood afternoon"), texts(list, R.id.tvTitle))
        // accuracy: the share of the lesson's 2 students who got the point right, as the server gives it
        assertEquals(listOf("50%", "0%"), texts(list, R.id.tvTextPercent))
        assertEquals(listOf("1人", "2人"), texts(list, R.id.tvTextNumber))

        rows(list)[1].findViewById<View>(R.id.tvTextInfo).performClick()
        val students = popup().contentView.findViewById<RecyclerView>(R.id.recycler_view_list)
        assertEquals(listOf("张三", "李四"), (students.adapter as BaseQuickAdapter<*, *>).data.map { (it as UserData).userName })
        popup().contentView.findViewById<View>(R.id.text_cancle).performClick()

        screen.findViewById<View>(R.id.tvTopRight).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = screen.supportFragmentManager.findFragmentByTag("report") as WrongReportExportDialog
        val link = dialog.requireView().findViewById<TextView>(R.id.tv_down_url).text.toString()
        dialog.requireView().findViewById<View>(R.id.tv_copy_link).performClick()
        assertEquals(link, (screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text.toString())
        val export = URL(link).readText()
        assertTrue(export, export.contains("\"Good morning Good afternoon\",0%,2,2,张三 李四"))
    }

    @Test
    fun wrongBankFollowsTheChosenLesson() {
        val screen = open<GradeWrongActivity>(R.id.btnGradeWrong)
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        val button = screen.findViewById<TextView>(R.id.btnGradeWrong)
        waitUntil { list.adapter?.itemCount == 2 }
        fun choose(index: Int) {
            button.performClick()
            val lessons = popup().contentView.findViewById<ListView>(R.id.lvLeft)
            lessons.adapter.getView(index, null, lessons).performClick()
        }
        choose(1)
        waitUntil { texts(list, R.id.tvTitle) == listOf("red") }
        assertEquals("Unit 2 Colours", button.text)
        assertEquals(listOf("0%"), texts(list, R.id.tvTextPercent))
        // a lesson nobody got wrong: the placeholder, and nothing to export
        choose(2)
        waitUntil { screen.findViewById<View>(R.id.mRela_Image).visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.flGradeWrong).visibility)
        screen.findViewById<View>(R.id.tvTopRight).performClick()
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun newInterfaceClassesListLessonsByName() {
        app.server.store.find("classes", "classId", "101")["isNewOrOldInterface"] = 1
        val daily = open<GradeDailyActivity>(R.id.btnGradeDaily)
        val lessons = daily.findViewById<RecyclerView>(R.id.rvList)
        waitUntil { lessons.adapter?.itemCount == 3 }
        assertEquals(listOf("Hello", "Colours", "Animals"), texts(lessons, R.id.tvText))

        val wrong = open<GradeWrongActivity>(R.id.btnGradeWrong)
        val list = wrong.findViewById<RecyclerView>(R.id.rvList)
        waitUntil { list.adapter?.itemCount == 2 }
        assertEquals("Hello", wrong.findViewById<TextView>(R.id.btnGradeWrong).text)
    }
}
