package teacher.grade

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import lib.teacher.base.BaseTeacherApplication
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.Store
import teacher.grade.activities.TaskCheckActivity
import teacher.grade.activities.TaskGradeActivity
import teacher.grade.v2.homework.correction.each.EachCorrectionActivity
import testsupport.AppRule

/**
 * The seed teacher's homework detail screen, opened from its row in the check list of `count`
 * homework (the seed's, newest first: 0 the stage test, 1 Unit 2 of class 101, 2 Unit 1 of class
 * 102, 3 Unit 1 of class 101).
 */
fun openHomework(position: Int, count: Int = 4): TaskGradeActivity {
    BaseTeacherApplication.appContext.user_2.userId = Store.SEED_SID
    val check = Robolectric.buildActivity(TaskCheckActivity::class.java).setup().get()
    val list = check.findViewById<RecyclerView>(R.id.rvList)
    AppRule.waitUntil { list.adapter?.itemCount == count }
    AppRule.tapItem(list, position)
    val grade = Robolectric.buildActivity(TaskGradeActivity::class.java, shadowOf(check).nextStartedActivityForResult.intent).setup().get()
    AppRule.waitUntil { grade.findViewById<RecyclerView>(R.id.recycle_view).adapter!!.itemCount == 2 }
    return grade
}

/** Taps a student of the homework and gives the screen that opens. */
fun openStudent(grade: TaskGradeActivity, position: Int): Intent {
    AppRule.tapItem(grade.findViewById(R.id.recycle_view), position)
    return shadowOf(grade).nextStartedActivity
}

/** A student's correction screen, once the student's homework has come. */
fun correction(intent: Intent): EachCorrectionActivity {
    val each = Robolectric.buildActivity(EachCorrectionActivity::class.java, intent).setup().get()
    AppRule.waitUntil { each.findViewById<RecyclerView>(R.id.recycler_view_module).adapter != null }
    return each
}
