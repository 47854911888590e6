/*
 * Shows the screen that follows a finished homework assignment, offering to assign again or to
 * leave. The ENTER_TEXT value is read from the intent in verifyExtras and kept in type. The back
 * arrow, the close button and the hardware back key all navigate to the /main/a route. The
 * assign-again button opens ChooseGradeActivity with the values this screen received.
 */
package teacher.grade.activities

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter

import lib.teacher.base.BaseTeacherActivity

import teacher.grade.R

class AssignFinishActivity : BaseTeacherActivity(), View.OnClickListener {

    /**
     * -1 marks that no ENTER_TEXT value has been read, and verifyExtras rejects that value.
     */
    private var type: Int = -1

    override fun getLayoutID(): Int {
        return R.layout.activity_assign_finish
    }

    override fun setupViews() {

        findViewById<Button>(R.id.btn_assign_work_again).setOnClickListener(this)
        findViewById<Button>(R.id.btn_assign_work_close).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivTopBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTopTitle).text = "布置作业"
    }

    override fun initialized() {
    }

    override fun verifyExtras(): Boolean {
        val extras = intent?.extras
        if (intent != null && extras != null && extras.containsKey("ENTER_TEXT")) {
            type = extras.getInt("ENTER_TEXT")
            // Having the key is not enough: an explicit -1 also returns false.
            return type != -1
        }
        return false
    }

    override fun onClick(v: View?) {
        val bundle = Bundle()
        when (v!!.id) {
            R.id.ivTopBack -> {
                ARouter.getInstance().build("/main/a").navigation()
            }
            R.id.btn_assign_work_close -> {
                ARouter.getInstance().build("/main/a").navigation()
            }
            R.id.btn_assign_work_again -> {
                // The value taken in verifyExtras is passed on under the same key, with the
                // class type and name status that ChooseGradeActivity was first opened with.
                bundle.putInt("ENTER_TEXT", type)
                bundle.putString("classType", intent.getStringExtra("classType"))
                bundle.putInt("nameStatus", intent.getIntExtra("nameStatus", 0))
                toActivity(ChooseGradeActivity::class.java, bundle)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Any key other than back is ignored. False is returned in both cases, so the event is
        // reported as not handled.
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
            ARouter.getInstance().build("/main/a").navigation()
        }
        return false
    }
}
