/*
 * Lets the teacher choose between two kinds of test for an assignment received as a serialized
 * TaskAssignBean under ENTER_DATA. Either button sets evaluationType to 1 or 2, rewrites the title
 * with a matching suffix and opens AssignWorkActivity with a copy of all received extras, in which
 * ENTER_DATA is replaced by the changed bean.
 */
package teacher.grade.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import lib.teacher.base.BaseTeacherActivity

import teacher.grade.R
import teacher.grade.bean.TaskAssignBean

class TaskAssignSelectActivity : BaseTeacherActivity(), View.OnClickListener {
    private var mAssignData: TaskAssignBean? = null
    private var testName: String = ""

    override fun getLayoutID(): Int = R.layout.tg_activity_task_assign_select

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "作业内容"
        findViewById<ImageView>(R.id.ivTopBack).setOnClickListener(this)
        findViewById<Button>(R.id.btnTaskDaily).setOnClickListener(this)
        findViewById<Button>(R.id.btnTaskTest).setOnClickListener(this)
    }

    override fun initialized() {
        // Keeps the title as received so that each click builds the new title from it; e.g. "Unit
        // 3" becomes "Unit 3期中测试", and after going back the other button gives "Unit 3期末测试" rather
        // than both suffixes stacked.
        testName = mAssignData!!.title
    }

    override fun verifyExtras(): Boolean {
        if (intent != null && intent.extras != null) {
            val bundle = intent.extras
            if (bundle.containsKey("ENTER_DATA")) {
                mAssignData = bundle.getSerializable("ENTER_DATA") as TaskAssignBean
                return mAssignData != null
            }
        }
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivTopBack -> {
                finish()
            }
            R.id.btnTaskDaily -> {
                // The same bean object is changed in place, so the last button pressed decides the
                // values forwarded.
                mAssignData!!.evaluationType = 1
                mAssignData!!.title = testName + "期中测试"
                // The extras go on as received (isNewOrOldInterface, homeworkNameStatus).
                val bundle = Bundle(intent.extras)
                bundle.putSerializable("ENTER_DATA", mAssignData)
                toActivity(AssignWorkActivity::class.java, bundle)
            }
            R.id.btnTaskTest -> {
                mAssignData!!.evaluationType = 2
                mAssignData!!.title = testName + "期末测试"
                // The extras go on as received (isNewOrOldInterface, homeworkNameStatus).
                val bundle = Bundle(intent.extras)
                bundle.putSerializable("ENTER_DATA", mAssignData)
                toActivity(AssignWorkActivity::class.java, bundle)
            }
        }
    }
}
