/*
 * Shows the online-assessment screen and immediately pops a grade-creation dialog over it. Closing
 * the dialog finishes the activity. Confirming it opens the route "/grade/create/a" for a result.
 * Whatever result comes back is only shown as a toast of its request and result codes.
 */
package teacher.exam.activities

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import lib.teacher.base.BaseTeacherActivity

import teacher.exam.R
import teacher.exam.assister.GradeEstablishDialog

@Route(path = "/exam/online/select/a")
class OnlineSelectActivity : BaseTeacherActivity() {

    private var mDialog: GradeEstablishDialog? = null
    /**
     * Passed as the request code in onEstablishClick, so the result of the grade-creation screen
     * comes back to onActivityResult.
     */
    private val REQUEST = 0X09

    override fun getLayoutID(): Int {
        return R.layout.te_activity_online_select
    }

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "在线测评"
        showEstablish()
    }

    override fun initialized() {
    }

    /**
     * 创建成绩 弹框
     */
    private fun showEstablish() {
        // Built once and reused, so a second call only shows the same dialog again, with its
        // listener already set.
        if (mDialog == null) {
            mDialog = GradeEstablishDialog(this)
            mDialog?.setOnActionListener(object : GradeEstablishDialog.OnActionListener {
                override fun onCloseClick() {
                    finish()
                }

                override fun onEstablishClick() {
                    val bundle = Bundle()
                    bundle.putBoolean("ENTER_BOOLEAN",true)

                    ARouter.getInstance()
                            .build("/grade/create/a")
                            .with(bundle)
                            .navigation(this@OnlineSelectActivity,REQUEST)
                }
            })
        }
        mDialog?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        toast("Request:$requestCode  result:$resultCode")
    }
}
