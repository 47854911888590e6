/*
 * Robolectric tests that walk from the seed teacher's check list to one student's correction
 * screen and then open each homework module's screen from the intent that its row started.
 * `moduleScreens` calls `openHomework`, `openStudent` and `correction` in that order and returns
 * one started intent per module row, in row order. The first test checks which activity each row
 * targets and what parameters it carries. The second opens each screen and waits for it to fill
 * from the fake server. `reading` rewrites the reading part in the server's store before the
 * screen loads, so the last two tests see a single exercise of a chosen subject type.
 */
package teacher.grade

import android.content.Intent
import android.os.Parcel
import android.view.View
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import teacher.grade.activities.ReadExerciseActivity
import teacher.grade.adapter.MidReadChoose21Adapter
import teacher.grade.activities.TaskEnlightenExerciseActivity
import teacher.grade.activities.TaskReadExerciseActivity
import teacher.grade.activities.TaskTest107Activity
import teacher.grade.activities.TaskTestKouyuActivity
import teacher.grade.activities.TaskTextReadActivity
import teacher.grade.activities.TaskWordExerciseActivity
import teacher.grade.activities.TaskWordFollowActivity
import teacher.grade.bean.TaskPartDetailParamsBean
import teacher.grade.fragments.Part22SentenceReadFragment
import teacher.grade.utils.ChooseBlankView
import testsupport.AppRule

/** A student's answers, module by module, opened from the correction screen. */
@RunWith(RobolectricTestRunner::class)
class HomeworkModulesTest {
    @get:Rule
    val app = AppRule()

    /** Zhang San's Unit 1 modules (1, 2, 17, 20, 21, 22, 26), each tapped on his correction screen. */
    private fun moduleScreens(): List<Intent> {
        // Check-list position 3 is the oldest of the four seed homework, and student row 0 is the
        // first student in it.
        val each = correction(openStudent(openHomework(3), 0))
        val modules = each.findViewById<RecyclerView>(R.id.recycler_view_module)
        // Each tap is followed by `nextStartedActivity`, which removes the intent from the
        // shadow's queue, so every row yields exactly the intent it started, in row order.
        return (0 until modules.adapter!!.itemCount).map {
            AppRule.tapItem(modules, it)
            shadowOf(each).nextStartedActivity
        }
    }

    /**
     * `setup()` takes the activity through create, start, resume and visible, so its views exist
     * when this returns.
     */
    private fun <A : AppCompatActivity> open(cls: Class<A>, intent: Intent): A = Robolectric.buildActivity(cls, intent).setup().get()

    /**
     * This is null while the list has no adapter, so the comparisons in `waitUntil` stay false
     * until data has arrived.
     */
    private fun AppCompatActivity.count(id: Int) = findViewById<RecyclerView>(id).adapter?.itemCount

    private fun AppCompatActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun eachModuleOpensItsScreenByModuleId() {
        val screens = moduleScreens()
        // The expected classes are listed in the same order as the module ids 1, 2, 17, 20, 21,
        // 22, 26 checked below, so index i pairs a module with its screen.
        assertEquals(listOf(TaskWordFollowActivity::class, TaskWordExerciseActivity::class, TaskReadExerciseActivity::class,
            TaskTestKouyuActivity::class, TaskTest107Activity::class, TaskTextReadActivity::class, TaskEnlightenExerciseActivity::class)
            .map { it.java.name }, screens.map { it.component!!.className })
        val params = screens.map { it.getSerializableExtra("ENTER_DATA") as TaskPartDetailParamsBean }
        assertEquals(listOf(1, 2, 17, 20, 21, 22, 26), params.map { it.moduleId })
        // Collapsing the seven strings into a set checks in one assertion that every intent names
        // the same homework, student and lesson.
        assertEquals(setOf("1 S1 11"), params.map { "${it.homeworkId} ${it.studentUid} ${it.lessonId}" }.toSet())
    }

    @Test
    fun aStudentsAnswersAreShownModuleByModule() {
        val screens = moduleScreens()
        val follow = open(TaskWordFollowActivity::class.java, screens[0])
        AppRule.waitUntil { follow.count(R.id.recycler_view_list) == 2 }
        assertEquals("81 分", follow.text(R.id.tvTaskScore))

        val exercise = open(TaskWordExerciseActivity::class.java, screens[1])
        // The word exercise uses a `ListView`, so its count comes from the `ListView` adapter's
        // `count` rather than from `itemCount`.
        AppRule.waitUntil { exercise.findViewById<ListView>(R.id.lvWord).adapter.count == 3 }

        // two reading exercises: a list, each opening its questions from the object store
        val reading = open(TaskReadExerciseActivity::class.java, screens[2])
        val readings = reading.findViewById<ListView>(R.id.lvWord)
        AppRule.waitUntil { readings.adapter.count == 3 }
        // `getView` builds a fresh row for position 1 outside any layout pass; clicking its text
        // starts `ReadExerciseActivity`, and the shadow of the reading screen then yields that
        // intent.
        readings.adapter.getView(1, null, readings).findViewById<View>(R.id.tvText).performClick()
        val judge = open(ReadExerciseActivity::class.java, shadowOf(reading).nextStartedActivity)
        // The fragment is added after the activity starts, so this waits for it to exist before
        // waiting on its judge list of two items.
        AppRule.waitUntil { judge.supportFragmentManager.fragments.isNotEmpty() }
        AppRule.waitUntil { judge.supportFragmentManager.fragments[0].view?.findViewById<RecyclerView>(R.id.rlv_read_judge)?.adapter?.itemCount == 2 }

        val speaking = open(TaskTestKouyuActivity::class.java, screens[3])
        AppRule.waitUntil { speaking.findViewById<TextView>(R.id.score_one)?.text?.toString() == "86%" }

        val dialogue = open(TaskTest107Activity::class.java, screens[4])
        AppRule.waitUntil { dialogue.count(R.id.mrecyclerview1) == 1 }

        val text = open(TaskTextReadActivity::class.java, screens[5])
        AppRule.waitUntil { text.findViewById<TextView>(R.id.text_data)?.text?.toString() == "Hello! I'm Tom.\nNice to meet you." }
        // Choosing the sentence-reading tab adds `Part22SentenceReadFragment`, whose list and
        // arguments are checked next.
        text.findViewById<RadioButton>(R.id.rb_sentence_read).performClick()
        AppRule.waitUntil { text.count(R.id.recycler_view_list) == 1 }
        // the question, scores included, goes into the saved state when the app is left
        Parcel.obtain().writeBundle(text.supportFragmentManager.fragments.first { it is Part22SentenceReadFragment }.requireArguments())

        val enlighten = open(TaskEnlightenExerciseActivity::class.java, screens[6])
        AppRule.waitUntil { enlighten.count(R.id.recycle_view_read) == 1 && enlighten.count(R.id.recycler_view_exercise) == 1 }
        assertEquals(View.VISIBLE, enlighten.findViewById<View>(R.id.tv_wrong_word).visibility)
    }

    /** Zhang San's reading module with one exercise, the given question of the given type, shown directly. */
    private fun reading(type: Int, question: Map<String, Any>): Fragment {
        // The store row is changed in place before the screen opens, so these values decide what
        // the reading screen loads.
        val part = app.server.store.table("homeworkParts").first { it["uid"] == "S1" && it["moduleId"] == 17 }
        // `moduleId` 17 is the reading module; its practice list is cut to one exercise, and the
        // exercise's audio URL is used to look up the question below.
        part["practiceList"] = listOf(mapOf("pracrice" to "Tom's cat", "subjectType" to type,
            "audioUrl" to "http://teacher-homework.oss.example.com/answer/1/S1/17-9.json"))
        // The question map is keyed by the path of the audio URL above, without the host.
        part["questions"] = mapOf("answer/1/S1/17-9.json" to question)
        // Index 2 of the module intents is module 17, the reading screen.
        val screen = open(TaskReadExerciseActivity::class.java, moduleScreens()[2])
        AppRule.waitUntil { screen.supportFragmentManager.fragments.firstOrNull()?.view != null }
        return screen.supportFragmentManager.fragments[0]
    }

    /**
     * Option ids count from 1, so `options("A. red", "B. blue")` gives ids "1" and "2".
     */
    private fun options(vararg texts: String) = texts.mapIndexed { i, text -> mapOf("id" to "${i + 1}", "option" to text) }

    @Test
    fun blanksShowEachItemsAnswerInItsOwnPlace() {
        // the first item answered wrong with the option before the right one, the second skipped
        val view = reading(19, mapOf("content" to "The sky is [ ]. The cat is [ ].", "dataArr" to listOf(
            mapOf("options" to options("A. red", "B. blue"), "answer" to "2", "userAnswer" to "1"),
            mapOf("options" to options("A. big", "B. small"), "answer" to "2", "userAnswer" to "")))).requireView()
        // Each blank shows its number and the right option's text, with the letter prefix dropped,
        // followed by two spaces: answer 2 gives "blue" and then "small".
        assertEquals("1. blue  2. small  ", view.findViewById<TextView>(R.id.tv_read_answer_01).text.toString())
        // The wrong choice "1" shows as its id joined to the option text "red"; the skipped blank
        // stays an empty string.
        assertEquals(listOf("1.red", ""), view.findViewById<ChooseBlankView>(R.id.tv_fll_read_1).answerList)
    }

    @Test
    fun choicesShowTheAnswerOnlyUnderTheirOwnRows() {
        // Answer "1,2" against the user's "2,2" makes row 0 wrong and row 1 right; row 2 is the
        // closing text.
        val list = reading(21, mapOf("content" to "I have a [ ]. It is [ ].", "answer" to "1,2", "userAnswer" to "2,2",
            "options" to options("A. cat", "B. dog"))).requireView().findViewById<RecyclerView>(R.id.rlv_read_choose)
        val adapter = list.adapter as MidReadChoose21Adapter
        // one row view bound in turn to the right row, the wrong row and the closing text, as scrolling reuses it
        val row = adapter.createViewHolder(list, 0)
        adapter.bindViewHolder(row, 1)
        adapter.bindViewHolder(row, 0)
        assertEquals(View.VISIBLE, row.tvItemAnswer.visibility)
        assertEquals("A. cat", row.tvItemAnswer.text.toString())
        adapter.bindViewHolder(row, 2)
        assertEquals(View.GONE, row.llAnswerItem.visibility)
    }
}
