/*
 * Drives the homework-assigning flow screen by screen under Robolectric against the test server,
 * then checks the homework rows that flow writes to the server's store. Each test picks classes,
 * then a lesson or section, modules and a work screen, or it builds one of those screens directly
 * from an intent. next() takes each queued start, checks its target and builds that activity, so a
 * test must call it in the same order in which the app launches screens. The number of seeded
 * homework rows is noted before each test, so created() returns only the rows that the test added,
 * in insertion order.
 */
package teacher.grade

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.Store
import teacher.grade.activities.AssignFinishActivity
import teacher.grade.activities.AssignWorkActivity
import teacher.grade.activities.ChooseGradeActivity
import teacher.grade.activities.ChooseLessonActivity
import teacher.grade.activities.MainKnowledgeActivity
import teacher.grade.activities.TaskAssignSelectActivity
import teacher.grade.bean.TaskAssignBean
import teacher.grade.v2.homework.assign.module.HomeworkChooseModuleActivity
import teacher.main.activities.MainActivity
import teacher.main.home
import teacher.main.startMain
import testsupport.AppRule
import testsupport.AppRule.Companion.waitUntil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AssignHomeworkTest {
    @get:Rule
    val app = AppRule()

    /**
     * A getter, so each use reads the shadow of the current application rather than one captured
     * when the test object was built.
     */
    private val started get() = shadowOf(RuntimeEnvironment.getApplication())
    /**
     * The day 24 hours after the test object is built, as yyyy-MM-dd. The asserted default
     * deadline is this day at 23:59.
     */
    private val tomorrow = SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis() + 24 * 3600 * 1000))

    private var seeded = 0

    @Before
    fun login() {
        BaseTeacherApplication.appContext.user_2.userId = Store.SEED_SID
        // Noted after login and before any clicks. If the table holds n rows here, created() skips
        // exactly those n.
        seeded = app.server.store.table("homework").size
    }

    /** The homework records these tests assigned (after the seed's). */
    private fun created() = app.server.store.table("homework").drop(seeded)

    /** The screen the last click started, built and shown. */
    private inline fun <reified T : Activity> next(): T {
        // Waits for a start to be queued. Reading nextStartedActivity then removes it, so the
        // following next() sees the start after it.
        waitUntil { started.peekNextStartedActivity() != null }
        val intent = started.nextStartedActivity
        // Fails at once when the click launched a different screen from the one the caller
        // expects.
        assertEquals(T::class.java.name, intent.component!!.className)
        // setup() takes the activity through create, start and resume, so its views and first
        // requests exist before the test clicks.
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** The list's item view at the position, once the server's answer has filled the list. */
    private fun RecyclerView.row(position: Int): View {
        // The adapter fills only once the server's answer arrives, so the count is polled until it
        // exceeds the position asked for.
        waitUntil { (adapter?.itemCount ?: 0) > position }
        // Measuring and laying out at a fixed 1080 by 1920 makes the list bind view holders.
        // Without this, findViewHolderForAdapterPosition has nothing to return. Only rows that fit
        // in that area get a holder.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Goes from the book row to its nested class list, then to the class checkbox. Both levels go
     * through row(), so each waits for its own adapter to fill.
     */
    private fun RecyclerView.clickClass(book: Int, position: Int) =
        row(book).findViewById<RecyclerView>(R.id.rlv_grade_choose_grade).row(position).findViewById<View>(R.id.cb_choose_grade).performClick()

    private fun addClass(classId: String, bookId: String, levelId: String, student: String) {
        // Adds a class of the seed teacher with the given book and level, plus one student in it.
        // The class name is built from the classId, so each added class gets its own name.
        app.server.store.insert("classes", Store.record("classId", classId, "className", "一年级$classId", "classType", 0,
            "sid", Store.SEED_SID, "bookId", bookId, "bookName", "英语", "levelId", levelId, "levelName", "下册", "isNewOrOldInterface", 0))
        app.server.store.insert("students", Store.record("uid", student, "uName", "小红", "uImg", "", "classId", classId))
    }

    /**
     * Opens class choice directly. The tests use type 0 for homework and 1 for stage tests, the
     * latter matching the flow that the phase tile starts.
     */
    private fun chooseGrade(type: Int) = Robolectric.buildActivity(ChooseGradeActivity::class.java,
        Intent().putExtra("ENTER_TEXT", type).putExtra("classType", "0").putExtra("nameStatus", 0)).setup().get()

    /**
     * The date button is clicked before the requirement is filled and the work is assigned.
     * assignRules shows that an empty requirement is refused, so the requirement is always set
     * here.
     */
    private fun AssignWorkActivity.assign(requirement: String) {
        findViewById<View>(R.id.btn_edit_work_date).performClick()
        findViewById<EditText>(R.id.tv_work_require).setText(requirement)
        findViewById<View>(R.id.btn_assign_work).performClick()
    }

    /**
     * The store's rows are untyped maps, so moduleList is cast without a check.
     */
    @Suppress("UNCHECKED_CAST")
    private fun moduleIds(work: Map<String, Any>) = (work["moduleList"] as List<Map<String, Any>>).map { it["moduleId"] }

    @Test
    fun homeworkFromTheHomeTabIsCreatedForEachChosenClass() {
        // With homeworkNameStatus 1, the work name is the lesson's name alone, and the
        // assign-again intent carries nameStatus 1.
        app.server.store.teacherBySid(Store.SEED_SID)["homeworkNameStatus"] = 1
        // Class 102 is removed and class 104 is added under book 1, level 1. The first book row
        // then holds classes 101 and 104, and one homework row is written for each.
        app.server.store.delete("classes", "classId", "102")
        addClass("104", "1", "1", "S9")
        startMain(app).home().requireView().findViewById<View>(R.id.ivAssign).performClick()
        val choose = next<ChooseGradeActivity>()
        // the one-time warning
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        // Confirming the one-time warning clears this flag.
        assertFalse(BaseTeacherApplication.appContext.user_2.firstPushStatus)
        val book = choose.findViewById<RecyclerView>(R.id.rlv_choose_book).row(0)
        assertEquals("英语一年级-上册", book.findViewById<TextView>(R.id.tv_grade_book_name).text)
        // The book's all-check box selects every class in that book row.
        book.findViewById<View>(R.id.cb_grade_all_check).performClick()
        choose.findViewById<View>(R.id.btn_next_choose_grade).performClick()

        next<ChooseLessonActivity>().findViewById<RecyclerView>(R.id.rlv_choose_lesson).row(0).findViewById<View>(R.id.cl_container).performClick()
        val modules = next<HomeworkChooseModuleActivity>()
        val list = modules.findViewById<RecyclerView>(R.id.recycler_view)
        // Rows 0 and 2 are checked. They come back as module ids 1 and 22 in the record below.
        list.row(0).findViewById<View>(R.id.card_view_checkbox).performClick()
        list.row(2).findViewById<View>(R.id.card_view_checkbox).performClick()
        // row() lays the list out again, so the check state is read after the rebind.
        assertTrue(list.row(2).findViewById<CheckBox>(R.id.checkbox).isChecked)
        modules.findViewById<View>(R.id.btn_next).performClick()

        val work = next<AssignWorkActivity>()
        // nameStatus 1: the lesson's name alone
        assertEquals("Hello", work.findViewById<EditText>(R.id.tv_work_name).text.toString())
        work.assign("跟读三遍")
        val finish = next<AssignFinishActivity>()
        // Rows come back in insertion order, which here follows the chosen classes' order.
        val works = created()
        assertEquals(listOf("101", "104"), works.map { it["classId"] })
        // The deadline is tomorrow's date with :00 seconds appended. homeworkType 0 marks ordinary
        // homework, against 1 for the stage tests below.
        assertEquals(listOf("Hello", "Hello", "跟读三遍", "$tomorrow 23:59:00", 0, 0, listOf(1, 22)), works[0].let {
            listOf(it["lessonName"], it["homeworkName"], it["homeworkRequirement"], it["endTime"], it["homeworkType"], it["isNewOrOldInterface"], moduleIds(it))
        })

        // assign again: the same kind of class list; close: the main screen
        finish.findViewById<View>(R.id.btn_assign_work_again).performClick()
        // Read straight from the queue rather than through next(), because only its extras are
        // checked and the screen is not built.
        val again = started.nextStartedActivity
        assertEquals(listOf(0, "0", 1), listOf(again.getIntExtra("ENTER_TEXT", -1), again.getStringExtra("classType"), again.getIntExtra("nameStatus", -1)))
        finish.findViewById<View>(R.id.btn_assign_work_close).performClick()
        assertEquals(MainActivity::class.java.name, started.nextStartedActivity.component!!.className)
    }

    @Test
    fun newTextbooksAssignBySection() {
        // Setting class 101 to the new interface turns the lesson list into sections under lesson
        // headings.
        app.server.store.find("classes", "classId", "101")["isNewOrOldInterface"] = 1
        val choose = chooseGrade(0)
        choose.findViewById<RecyclerView>(R.id.rlv_choose_book).clickClass(0, 0)
        choose.findViewById<View>(R.id.btn_next_choose_grade).performClick()
        val sections = next<ChooseLessonActivity>().findViewById<RecyclerView>(R.id.rlv_choose_lesson)
        // sections under their lesson's heading
        assertEquals("Hello", sections.row(0).findViewById<TextView>(R.id.tv_title).text)
        // Row 1 is a section of the same lesson, so its heading block is hidden.
        assertEquals(View.GONE, sections.row(1).findViewById<View>(R.id.ll_title).visibility)
        sections.row(1).findViewById<View>(R.id.cl_container).performClick()
        val modules = next<HomeworkChooseModuleActivity>()
        modules.findViewById<RecyclerView>(R.id.recycler_view).row(0).findViewById<View>(R.id.card_view_checkbox).performClick()
        modules.findViewById<View>(R.id.btn_next).performClick()
        val work = next<AssignWorkActivity>()
        // The seed's name setting is left in place here, so the name joins level, lesson and
        // section with dashes.
        assertEquals("上册-Hello-Let's learn", work.findViewById<EditText>(R.id.tv_work_name).text.toString())
        work.assign("完成练习")
        next<AssignFinishActivity>()
        val homework = created().single()
        // sectionId 112 is the section that was clicked at row 1. moduleIds holds the one module
        // checked at row 0.
        assertEquals(listOf(1, 112, listOf(2)), listOf(homework["isNewOrOldInterface"], homework["sectionId"], moduleIds(homework)))

        // the section now shows as assigned
        val again = Robolectric.buildActivity(ChooseLessonActivity::class.java, Intent()
            .putExtra("ENTER_DATA", TaskAssignBean("").apply { classIds = "101"; bookId = "1"; levelId = "1" }).putExtra("isNewOrOldInterface", 1)).setup().get()
        val list = again.findViewById<RecyclerView>(R.id.rlv_choose_lesson)
        // Only the row of the section that now has homework shows the assigned mark.
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), (0..1).map { list.row(it).findViewById<View>(R.id.iv_is_assign_homework).visibility })
    }

    @Test
    fun stageTestsFromThePhaseTile() {
        app.server.store.find("classes", "classId", "101")["isNewOrOldInterface"] = 1
        // The phase tile opens the same class-choice screen, but for stage tests.
        startMain(app).home().requireView().findViewById<View>(R.id.rl_phase_test).performClick()
        val choose = next<ChooseGradeActivity>()
        choose.findViewById<RecyclerView>(R.id.rlv_choose_book).clickClass(0, 0)
        choose.findViewById<View>(R.id.btn_next_choose_grade).performClick()
        // two stage evaluations: mid-term or final
        next<TaskAssignSelectActivity>().findViewById<View>(R.id.btnTaskTest).performClick()
        val work = next<AssignWorkActivity>()
        assertEquals("上册-期末测试", work.findViewById<EditText>(R.id.tv_work_name).text.toString())
        work.assign("认真完成")
        next<AssignFinishActivity>()
        val test = created().single()
        // homeworkType 1 marks a stage test, unlike the 0 recorded for ordinary homework.
        assertEquals(listOf(1, 2, 1, "101"), listOf(test["homeworkType"], test["evaluationType"], test["isNewOrOldInterface"], test["classId"]))

        // one stage evaluation: straight to assigning it
        app.server.store.delete("stageEvaluations", "evaluationType", 1)
        val single = chooseGrade(1)
        single.findViewById<RecyclerView>(R.id.rlv_choose_book).clickClass(0, 0)
        single.findViewById<View>(R.id.btn_next_choose_grade).performClick()
        val direct = next<AssignWorkActivity>()
        assertEquals("上册-阶段测试", direct.findViewById<EditText>(R.id.tv_work_name).text.toString())
        direct.assign("认真完成")
        next<AssignFinishActivity>()
        // The remaining evaluation's type, 0, is what the new row records.
        assertEquals(0, created().last()["evaluationType"])

        // none: the textbook's classes can't be chosen
        app.server.store.delete("stageEvaluations", "bookId", "1")
        val closed = chooseGrade(1)
        closed.findViewById<RecyclerView>(R.id.rlv_choose_book).clickClass(0, 0)
        assertEquals("该班级下的教材还没有开放阶段检测哟~", ShadowToast.getTextOfLatestToast())
        assertFalse(closed.findViewById<View>(R.id.btn_next_choose_grade).isEnabled)
    }

    @Test
    fun classesOfOneTextbookOnly() {
        // Adds class 104 under book 2, level 3, which appears as the second book row.
        addClass("104", "2", "3", "S9")
        val choose = chooseGrade(0)
        val books = choose.findViewById<RecyclerView>(R.id.rlv_choose_book)
        books.clickClass(0, 0)
        // Checking a class in another book unchecks the first, so only class 104 and its book and
        // level are passed on.
        books.clickClass(1, 0)
        assertFalse(books.row(0).findViewById<RecyclerView>(R.id.rlv_grade_choose_grade).row(0).findViewById<CheckBox>(R.id.cb_choose_grade).isChecked)
        choose.findViewById<View>(R.id.btn_next_choose_grade).performClick()
        // Read raw because only the passed bean is checked.
        val data = started.nextStartedActivity.getSerializableExtra("ENTER_DATA") as TaskAssignBean
        assertEquals(listOf("104", "2", "3"), listOf(data.classIds, data.bookId, data.levelId))
    }

    @Test
    fun coreKnowledgePointsOfALessonOrSection() {
        // Shared by the local helper and changed below, so the third call sees lesson 21, level 2.
        val lesson = TaskAssignBean("上册-").apply { bookId = "1"; levelId = "1"; lessonId = "11" }
        // Builds the module screen from createIntent with the interface flag and section, clicks
        // its knowledge button, and returns the screen that the click starts.
        fun knowledge(isNewOrOld: Int, sectionId: Int): MainKnowledgeActivity {
            val context = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(HomeworkChooseModuleActivity::class.java,
                HomeworkChooseModuleActivity.createIntent(context, isNewOrOld, sectionId, lesson)).setup().get()
                .findViewById<View>(R.id.btn_knowledge).performClick()
            return next()
        }
        fun MainKnowledgeActivity.texts() = findViewById<RecyclerView>(R.id.rlv_work_knowledge).row(0).let {
            listOf(it.findViewById<TextView>(R.id.tv_knowledge_title).text.toString(), it.findViewById<TextView>(R.id.tv_knowledge_content).text.toString())
        }
        // The old interface with section 0 shows the lesson's points. The new interface with
        // section 111 shows that section's points. Each point's lines are joined with newlines.
        assertEquals(listOf("核心词汇", "hello\nhi\ngoodbye"), knowledge(0, 0).texts())
        assertEquals(listOf("核心句型", "Hello!\nHi!"), knowledge(1, 111).texts())
        // a section without knowledge points
        lesson.lessonId = "21"
        lesson.levelId = "2"
        val empty = knowledge(1, 211)
        // For a section without points, loading_view turns visible as the empty state and the list
        // is hidden.
        waitUntil { empty.findViewById<View>(R.id.loading_view).visibility == View.VISIBLE }
        assertEquals(View.GONE, empty.findViewById<View>(R.id.rlv_work_knowledge).visibility)
    }

    @Test
    fun assignRules() {
        // The bean carries everything the work screen needs, so createIntent opens it without the
        // choose screens.
        val bean = TaskAssignBean("上册-Hello").apply { classIds = "101"; className = "一年级一班"; bookId = "1"; levelId = "1"; lessonId = "11"; moduleIds = "1"; type = 0 }
        val work = Robolectric.buildActivity(AssignWorkActivity::class.java,
            AssignWorkActivity.createIntent(RuntimeEnvironment.getApplication(), 0, 0, bean)).setup().get()
        val title = work.findViewById<EditText>(R.id.tv_work_name)
        val requirement = work.findViewById<EditText>(R.id.tv_work_require)
        // default deadline: tomorrow 23:59
        assertEquals("$tomorrow 23:59", work.findViewById<TextView>(R.id.tv_work_date).text.toString())
        // title up to 30, requirement up to 120 characters, no emoji
        title.setText("题".repeat(40))
        requirement.setText("求".repeat(150))
        // Input filters cut the title to 30 and the requirement to 120 characters, so the 40 and
        // 150 characters typed become 30 and 120.
        assertEquals(listOf(30, 120), listOf(title.length(), requirement.length()))
        // The requirement holds a surrogate-pair emoji after an allowed character. The whole text
        // is rejected, not just the emoji, and a toast is shown.
        requirement.setText("好\uD83D\uDE00")
        assertEquals("", requirement.text.toString())
        assertEquals("只能输入汉字,英文,数字", ShadowToast.getTextOfLatestToast())
        // a requirement is needed
        work.findViewById<View>(R.id.btn_assign_work).performClick()
        assertEquals("作业要求不能都为空", ShadowToast.getTextOfLatestToast())
        // After the refusal the button stays enabled, and no homework row is written.
        assertTrue(work.findViewById<View>(R.id.btn_assign_work).isEnabled)
        assertTrue(created().isEmpty())
        // the deadline picker: today is its first day, and the hour it shows first is the one confirmed
        val hour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
        work.findViewById<View>(R.id.tv_work_date).performClick()
        started.latestPopupWindow.contentView.findViewById<View>(R.id.tvConfirm).performClick()
        // The picker first shows the next full hour, for example 15:00 at 14:35. At hour 23 it
        // shows 00:00, while the asserted date stays today.
        val shown = if (hour == 23) "00:00" else "%02d:00".format(hour + 1)
        assertEquals("${SimpleDateFormat("yyyy-MM-dd").format(Date())} $shown", work.findViewById<TextView>(R.id.tv_work_date).text.toString())
    }
}
