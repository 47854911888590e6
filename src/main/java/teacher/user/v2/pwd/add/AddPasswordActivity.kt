/*
 * Hosts the add-password flow: it hides the back button, sets a bold title and puts
 * AddPasswordFirstFragment into the container. onBackPressed is empty, so the back key does
 * nothing and the flow ends only when a fragment finishes the activity.
 */
package teacher.user.v2.pwd.add

import android.graphics.Typeface
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import lib.common.base.v2.BaseActivity
import teacher.user.R

@Route(path = "/user/pwd/add/a")
class AddPasswordActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_fragment_container
    }

    override fun initView() {
        findViewById<ImageButton>(R.id.img_back).visibility = View.GONE
        findViewById<TextView>(R.id.txt_title).text = "完善密码"
        findViewById<TextView>(R.id.txt_title).setTypeface(null, Typeface.BOLD)

        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        // Adding only into an empty container keeps a restored activity from stacking a second
        // first step.
        if (fm.findFragmentById(R.id.container) == null) {
            transaction.add(R.id.container, AddPasswordFirstFragment())
            transaction.commit()
        }
    }

    override fun initData() {}

    override fun onBackPressed() {}
}
