package teacher.grade

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import teacher.grade.activities.ReadExerciseActivity
import teacher.grade.activities.TaskEnlightenExerciseActivity
import teacher.grade.activities.TaskReadExerciseActivity
import teacher.grade.activities.TaskTest107Activity
import teacher.grade.activities.TaskTestKouyuActivity
import teacher.grade.activities.TaskTextReadActivity
import teacher.grade.activities.TaskWordExerciseActivity
import teacher.grade.activities.TaskWordFollowActivity
import teacher.grade.bean.TaskPartDetailParamsBean
import testsupport.AppRule

/** A student's answers, module by module, opened from the correction screen. */
@RunWith(RobolectricTestRunner::class)
class HomeworkModulesTest {
    @get:Rule
    val app = AppRule()

    /** Zhang San's Unit 1 modules (1, 2, 17, 20, 21, 22, 26), each tapped on his correction screen. */
    private fun moduleScreens(): List<Intent> {
        val each = correction(openStudent(openHomework(3), 0))
        val modules = each.findViewById<RecyclerView>(R.id.recycler_view_module)
        return (0 until modules.adapter!!.itemCount).map {
            AppRule.tapItem(modules, it)
            shadowOf(each).nextStartedActivity
        }
    }

    private fun <A : AppCompatActivity> open(cls: Class<A>, intent: Intent): A = Robolectric.buildActivity(cls, intent).setup().get()

    private fun AppCompatActivity.count(id: Int) = findViewById<RecyclerView>(id).adapter?.itemCount

    private fun AppCompatActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun eachModuleOpensItsScreenByModuleId() {
        val screens = moduleScreens()
        assertEquals(listOf(TaskWordFollowActivity::class, TaskWordExerciseActivity::class, TaskReadExerciseActivity::class,
            TaskTestKouyuActivity::class, TaskTest107Activity::class, TaskTextReadActivity::class, TaskEnlightenExerciseActivity::class)
            .map { it.java.name }, screens.map { it.component!!.className })
        val params = screens.map { it.getSerializableExtra("ENTER_DATA") as TaskPartDetailParamsBean }
        assertEquals(listOf(1, 2, 17, 20, 21, 22, 26), params.map { it.moduleId })
        assertEquals(setOf("1 S1 11"), params.map { "${it.homeworkId} ${it.studentUid} ${it.lessonId}" }.toSet())
    }

    @Test
    fun aStudentsAnswersAreShownModuleByModule() {
        val screens = moduleScreens()
        val follow = open(TaskWordFollowActivity::class.java, screens[0])
        AppRule.waitUntil { follow.count(R.id.recycler_view_list) == 2 }
        assertEquals("81 分", follow.text(R.id.tvTaskScore))

        val exercise = open(TaskWordExerciseActivity::class.java, screens[1])
        AppRule.waitUntil { exercise.findViewById<ListView>(R.id.lvWord).adapter.count == 3 }

        // two reading exercises: a list, each opening its questions from the object store
        val reading = open(TaskReadExerciseActivity::class.java, screens[2])
        val readings = reading.findViewById<ListView>(R.id.lvWord)
        AppRule.waitUntil { readings.adapter.count == 3 }
        readings.adapter.getView(1, null, readings).findViewById<View>(R.id.tvText).performClick()
        val judge = open(ReadExerciseActivity::class.java, shadowOf(reading).nextStartedActivity)
        AppRule.waitUntil { judge.supportFragmentManager.fragments.isNotEmpty() }
        AppRule.waitUntil { judge.supportFragmentManager.fragments[0].view?.findViewById<RecyclerView>(R.id.rlv_read_judge)?.adapter?.itemCount == 2 }

        val speaking = open(TaskTestKouyuActivity::class.java, screens[3])
        AppRule.waitUntil { speaking.findViewById<TextView>(R.id.score_one)?.text?.toString() == "86%" }

        val dialogue = open(TaskTest107Activity::class.java, screens[4])
        AppRule.waitUntil { dialogue.count(R.id.mrecyclerview1) == 1 }

        val text = open(TaskTextReadActivity::class.java, screens[5])
        AppRule.waitUntil { text.findViewById<TextView>(R.id.text_data)?.text?.toString() == "Hello! I'm Tom.\nNice to meet you." }
        text.findViewById<RadioButton>(R.id.rb_sentence_read).performClick()
        AppRule.waitUntil { text.count(R.id.recycler_view_list) == 1 }

        val enlighten = open(TaskEnlightenExerciseActivity::class.java, screens[6])
        AppRule.waitUntil { enlighten.count(R.id.recycle_view_read) == 1 && enlighten.count(R.id.recycler_view_exercise) == 1 }
        assertEquals(View.VISIBLE, enlighten.findViewById<View>(R.id.tv_wrong_word).visibility)
    }
}
