/*
 * Shows the About screen with the app name and version read through AppTool and a row that opens
 * FeedBackActivity.
 */
package teacher.user.activities

import android.view.View
import android.widget.TextView

import kotlinx.android.synthetic.main.tu_activity_userabout.*

import lib.common.utils.AppTool
import lib.teacher.base.BaseTeacherActivity

import teacher.user.R

class UserAboutActivity : BaseTeacherActivity() {

    override fun getLayoutID(): Int {
        return R.layout.tu_activity_userabout
    }

    override fun initialized() {

    }

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "关于"
        rlFeedBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                toActivity(FeedBackActivity::class.java)
            }

        })
        // The version text is built as the app name, then " V" and the version name, with a
        // trailing space.
        tvAppVersion.text = "${AppTool.getAppName(this)} V${AppTool.getVersionName(this)} "
    }

}
