/*
 * Walks the entrance test from TestingActivity's form to ExamActivity's subject pages, then checks
 * what ends up in AppRule's server store. Setup makes the user the seed sid and adds class 501,
 * which every form and exam in these tests uses. Helpers build the screens, find the page
 * currently shown, press the record button, fill blanks through their input dialog, and read back
 * the stored answers keyed by practiceId. The exam tests go through the pages in the order the
 * activity shows them, because page() asserts the class of the current fragment.
 */
package teacher.exam

import android.app.AlertDialog
import android.os.Bundle
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import kotlinx.android.synthetic.main.activity_exam.*
import kotlinx.android.synthetic.main.activity_testing.*
import lib.teacher.base.BaseTeacherApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import server.Store
import teacher.exam.activities.ExamActivity
import teacher.exam.activities.ExamReportActivity
import teacher.exam.activities.TestingActivity
import teacher.exam.beans.SendExam
import teacher.exam.beans.SubmissionBean
import teacher.exam.dialog.ChooseGradeDialog
import teacher.exam.fragments.Fragment1
import teacher.exam.fragments.Fragment3
import teacher.exam.fragments.Fragment5
import teacher.exam.fragments.Fragment6
import teacher.exam.fragments.Fragment7
import testsupport.AppRule

/** Starting and taking the entrance test (TestingActivity, ExamActivity and its subject pages). */
@RunWith(RobolectricTestRunner::class)
class EntranceTestTest {
    @get:Rule
    val app = AppRule()

    @Before
    fun teacherWithAClass() {
        // The class row below carries the same sid, so the class belongs to the signed-in user.
        BaseTeacherApplication.appContext.user.userId = Store.SEED_SID
        app.server.store.insert("classes", Store.record("classId", "501", "className", "测试班", "classType", 1, "sid", Store.SEED_SID))
        // the device plays every recording it is given (the server's pictures and sounds are not the point here)
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(500, 0) }
    }

    private fun testingScreen(): TestingActivity {
        // Goes through the ARouter path with class id 501 and builds the activity from the intent
        // started on the application, so the extras arrive the way the route delivers them.
        ARouter.getInstance().build("/exam/test/a").withInt("ENTER_TEXT", 501).navigation()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(TestingActivity::class.java, intent).setup().get()
    }

    private fun choose(activity: TestingActivity, field: View, position: Int) {
        field.performClick()
        // Idling lets the dialog's fragment transaction commit, so findFragmentByTag can find it
        // under "choose_grade".
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.findFragmentByTag("choose_grade") as ChooseGradeDialog
        AppRule.tapItem(dialog.requireView().findViewById<RecyclerView>(R.id.rv_grade), position)
    }

    @Test
    fun formRefusesMissingOrWrongFields() {
        val testing = testingScreen()
        // With every field empty, the student name is the first thing refused.
        testing.btn_start_test.performClick()
        assertEquals("请输入学生姓名", ShadowToast.getTextOfLatestToast())
        testing.et_student_name.setText("小明")
        // The three numbers are empty, ten digits, and eleven digits starting with 2. All three
        // get the same toast.
        for (phone in listOf("", "1391234567", "23912345678")) {
            testing.et_parent_number.setText(phone)
            testing.btn_start_test.performClick()
            assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast())
        }
        // None of the refused submits stored an examinee for class 501.
        assertTrue(app.server.store.where("examinees", "classId", "501").isEmpty())
        // a class id of -1 is refused before the form shows
        val refused = Robolectric.buildActivity(TestingActivity::class.java,
            android.content.Intent().putExtra("ENTER_TEXT", -1)).setup().get()
        assertTrue(refused.isFinishing)
    }

    @Test
    fun startingPlacesTheStudentAndOpensTheTest() {
        val testing = testingScreen()
        testing.et_student_name.setText("小明")
        testing.et_parent_number.setText("13912345678")
        choose(testing, testing.et_student_class, 4) // 三年级
        assertEquals("三年级", testing.et_student_class.text.toString())
        // The study-length choice is made only after the "has studied" option is on.
        testing.rb_yes_study.performClick()
        choose(testing, testing.tv_study_class, 1) // 两年
        testing.btn_start_test.performClick()
        // Submitting reaches the server before the next screen starts, so the test polls the
        // shadow without consuming the intent.
        AppRule.waitUntil { shadowOf(testing).peekNextStartedActivity() != null }
        val intent = shadowOf(testing).nextStartedActivity
        assertEquals(ExamActivity::class.java.name, intent.component!!.className)
        // The placement comes back under "key"; this is the same extra that examScreen builds by
        // hand.
        val placed = intent.getSerializableExtra("key") as SubmissionBean.ResultBean
        // a third-year pupil with two years of English is placed at 一年级 (grade 1)
        assertEquals(1, placed.grade)
        assertEquals("小明", intent.getStringExtra("userName"))
        assertEquals(501, intent.getIntExtra("classId", 0))
        // The stored examinee is found under the placed userId and keeps the phone number typed on
        // the form.
        val examinee = app.server.store.find("examinees", "userId", placed.userId)
        assertEquals("13912345678", examinee["phone"])
        assertTrue(testing.isFinishing)
    }

    private fun examScreen(grade: Int): ExamActivity {
        // Skips the form. It stores an examinee with a fresh id and the given grade, starts
        // ExamActivity with the same three extras the form sends, and waits until a page is
        // showing.
        val store = app.server.store
        val userId = store.newId("").toInt()
        store.insert("examinees", Store.record("userId", userId, "studentName", "小明", "phone", "13912345678",
            "classId", "501", "sid", Store.SEED_SID, "grade", grade))
        val key = SubmissionBean.ResultBean().apply { this.grade = grade; this.userId = userId }
        val extras = Bundle().apply { putSerializable("key", key); putString("userName", "小明"); putInt("classId", 501) }
        val exam = Robolectric.buildActivity(ExamActivity::class.java, android.content.Intent().putExtras(extras)).setup().get()
        AppRule.waitUntil { current(exam) != null }
        return exam
    }

    private fun current(exam: ExamActivity): Fragment? {
        // Idles the main looper first so pending fragment transactions apply. The last fragment
        // that is not hidden and has a view is the page on screen; the result is null before the
        // first page appears.
        ShadowLooper.idleMainLooper()
        return exam.supportFragmentManager.fragments.lastOrNull { !it.isHidden && it.view != null }
    }

    private fun <F : Fragment> page(exam: ExamActivity, type: Class<F>): View {
        val fragment = current(exam)!!
        // A change in page order fails here, with the expected and actual fragment classes.
        assertEquals(type, fragment.javaClass)
        return fragment.requireView()
    }

    private fun press(view: View, ms: Long) {
        val record = view.findViewById<View>(R.id.btn_record_05)
        val time = SystemClock.uptimeMillis()
        record.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // The recorder measures real time, so the test really sleeps, then advances the looper by
        // the same amount so that posted delays also run.
        Thread.sleep(ms)
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS)
        // The up event's time is time + ms, so a 0 ms press gives the too-short case and 1100 ms
        // gives a valid one.
        record.dispatchTouchEvent(MotionEvent.obtain(time, time + ms, MotionEvent.ACTION_UP, 0f, 0f, 0))
    }

    private fun speak(view: View) {
        press(view, 1100)
        // btn_6 becomes enabled only some time after the release, so the helper waits for it
        // before clicking.
        AppRule.waitUntil { view.findViewById<View>(R.id.btn_6).isEnabled }
        view.findViewById<View>(R.id.btn_6).performClick()
    }

    /** Taps a blank of the fill-in page and types the word into the input it opens. */
    private fun fill(view: View, blank: Int, word: String) {
        val text = view.findViewById<TextView>(R.id.tv_content)
        val spanned = text.text as Spanned
        // Spans are sorted by start offset, so blank 0 is the first blank in the text, whatever
        // order the spans were added in.
        spanned.getSpans(0, text.length(), ClickableSpan::class.java).sortedBy { spanned.getSpanStart(it) }[blank].onClick(text)
        val input = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(input).view as EditText).setText(word)
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling applies the confirmed word to the text before the next fill or assertion.
        ShadowLooper.idleMainLooper()
    }

    private fun answers(): Map<Any?, Map<*, *>> {
        // single() requires exactly one submitted result for class 501. In associateBy, a later
        // answer with the same practiceId replaces an earlier one.
        val result = app.server.store.where("examResults", "classId", "501").single()
        return (result["answers"] as List<*>).map { it as Map<*, *> }.associateBy { it["practiceId"] }
    }

    @Test
    fun takingTheTestSubmitsEveryAnswerAndOpensTheReport() {
        val exam = examScreen(12)
        // the microphone hears sound all through the spoken answer, at its own pace (16 samples a millisecond)
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean) =
                size.also { Thread.sleep(size / 16L); data.fill(3000, offset, offset + size) }
        })
        page(exam, Fragment3::class.java).run {
            findViewById<View>(R.id.ib_exam_pic1).performClick()
            findViewById<View>(R.id.btn_3).performClick()
        }
        page(exam, Fragment1::class.java).run {
            findViewById<View>(R.id.rb_exam_item_l).performClick()
            findViewById<View>(R.id.btn_1).performClick()
        }
        page(exam, Fragment5::class.java).run {
            findViewById<View>(R.id.rb_exam_true).performClick()
            findViewById<View>(R.id.btn_5).performClick()
        }
        page(exam, Fragment6::class.java).run {
            // a press too short is refused, and the next proper press is still recorded and scored
            press(this, 0)
            assertEquals("录音时间过短", ShadowToast.getTextOfLatestToast())
            speak(this)
        }
        page(exam, Fragment7::class.java).run {
            fill(this, 1, "dog")
            fill(this, 0, "cat")
            // The words appear in sentence order, cat then dog, even though dog was typed first.
            assertEquals("I have a [cat]▾ and a [dog]▾.", findViewById<TextView>(R.id.tv_content).text.toString())
            val clock = exam.tv_clock.text.toString()
            findViewById<View>(R.id.btn_7).performClick()
            AppRule.waitUntil { shadowOf(exam).peekNextStartedActivity() != null }
            // The clock reads MM:SS, so "01:05" becomes 1 × 60 + 5 = 65 seconds.
            val seconds = clock.substring(0, 2).toLong() * 60 + clock.substring(3).toLong()
            // The stored useTime equals the seconds on the clock just before submitting.
            assertEquals(seconds, app.server.store.where("examResults", "classId", "501").single()["useTime"])
        }
        val answers = answers()
        // Practice ids 101 to 104 are the first four pages in order, and each is scored 100.
        assertEquals(listOf(100, 100, 100, 100), listOf(101, 102, 103, 104).map { answers[it]!!["score"] })
        // the blanks in the order they were typed; either answer set counts
        assertEquals(listOf("dog,cat", 100), listOf(answers[105]!!["userSelect"], answers[105]!!["score"]))
        // the spoken answer's recording and its scores from the scorer
        assertTrue(answers[104]!!["userSelect"].toString().endsWith(".wav"))
        // The scorer's results are stored as doubles, so the expected values are 100.0 rather than
        // 100.
        assertEquals(listOf(100.0, 100.0, 100.0), listOf("integrityScore", "accuracyScore", "fluencyScore").map { answers[104]!![it] })
        val report = shadowOf(exam).nextStartedActivity
        assertEquals(ExamReportActivity::class.java.name, report.component!!.className)
        val sent = report.getSerializableExtra("ENTER_DATA") as SendExam
        // The report is tied to the stored result through its userUniqueId.
        assertEquals(app.server.store.where("examResults", "classId", "501").single()["userUniqueId"], sent.userUniqueId)
        assertEquals(12, sent.grade)
        assertTrue(exam.isFinishing)
    }

    @Test
    fun eachSubjectTypeHasItsPageAndItsScore() {
        // Grade 1 gets a different paper, whose practice ids run from 201 to 205.
        val exam = examScreen(1)
        page(exam, Fragment3::class.java).run { // 1001: the second picture is right
            findViewById<View>(R.id.ib_exam_pic1).performClick()
            findViewById<View>(R.id.btn_3).performClick()
        }
        page(exam, Fragment1::class.java).run { // 1011: sentence and recording, first option right
            assertEquals(View.VISIBLE, findViewById<View>(R.id.iv_play_word).visibility)
            findViewById<View>(R.id.rb_exam_item_l).performClick()
            findViewById<View>(R.id.btn_1).performClick()
        }
        page(exam, Fragment5::class.java).run { // 1004: picture and recording, "wrong" is right
            assertEquals(View.GONE, findViewById<View>(R.id.tv_word_10).visibility)
            findViewById<View>(R.id.rb_exam_true).performClick()
            findViewById<View>(R.id.btn_5).performClick()
        }
        speak(page(exam, Fragment6::class.java)) // 1005
        page(exam, Fragment7::class.java).run { // 1008: two blanks, half the score each
            // A blank given only a space stays empty: it is still shown as underscores, and submit
            // stays disabled.
            fill(this, 0, " ")
            assertEquals("This is my _____. That is my _____.", findViewById<TextView>(R.id.tv_content).text.toString())
            assertFalse(findViewById<View>(R.id.btn_7).isEnabled)
            fill(this, 0, "pen")
            fill(this, 1, "box")
            findViewById<View>(R.id.btn_7).performClick()
        }
        AppRule.waitUntil { app.server.store.where("examResults", "classId", "501").isNotEmpty() }
        val answers = answers()
        // "1" is the wrong choice on both of these pages, so it scores 0.
        assertEquals(listOf("1", 0), listOf(answers[201]!!["userSelect"], answers[201]!!["score"]))
        assertEquals(100, answers[202]!!["score"])
        assertEquals(listOf("1", 0), listOf(answers[203]!!["userSelect"], answers[203]!!["score"]))
        assertEquals(listOf("pen,box", 50.0), listOf(answers[205]!!["userSelect"], answers[205]!!["score"].toString().toDouble()))
    }

    @Test
    fun clockStopsWhenTheTestCloses() {
        // The only extra is key, with no userName or classId, which is enough to start the clock.
        val controller = Robolectric.buildActivity(ExamActivity::class.java, android.content.Intent().putExtras(Bundle().apply {
            putSerializable("key", SubmissionBean.ResultBean().apply { grade = 12; userId = 1 })
        })).setup()
        // More than a second of real time with the looper idled, so the clock has ticked at least
        // once.
        Thread.sleep(1100)
        ShadowLooper.idleMainLooper()
        val exam = controller.get()
        assertNotEquals("00:00", exam.tv_clock.text.toString())
        // After destroy, another 1.1 s with the looper idled must leave the clock text unchanged.
        controller.pause().stop().destroy()
        val shown = exam.tv_clock.text.toString()
        Thread.sleep(1100)
        ShadowLooper.idleMainLooper()
        assertEquals(shown, exam.tv_clock.text.toString())
    }
}
