/*
 * Hosts the phone-number change screen: it sets a bold title and places UpdatePhoneFirstFragment
 * in R.id.container. The back button finishes the activity, and each later step runs inside the
 * fragments that share the container.
 */
package teacher.user.v2.phone

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.widget.ImageButton
import android.widget.TextView

import lib.common.base.v2.BaseActivity

import teacher.user.R

class UpdatePhoneActivity : BaseActivity() {

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, UpdatePhoneActivity::class.java)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fragment_container
    }

    override fun initData() {
        findViewById<TextView>(R.id.txt_title).text = "修改手机号"
        findViewById<TextView>(R.id.txt_title).setTypeface(null, Typeface.BOLD)
    }

    override fun initView() {
        // The fragment manager restores its fragments after recreation, so the first fragment is
        // added only when the container is empty; without this check a rotation would stack a
        // second copy.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, UpdatePhoneFirstFragment())
                .commit()
        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageButton>(R.id.img_back).setOnClickListener { finish() }
    }

}
