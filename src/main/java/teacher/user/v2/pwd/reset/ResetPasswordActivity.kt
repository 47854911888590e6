/*
 * Hosts the forgot-password flow in a single container. It shows the back button and title, then
 * places ResetPasswordFirstFragment as the first step, which that fragment later replaces with the
 * password step.
 */
package teacher.user.v2.pwd.reset

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import lib.common.base.v2.BaseActivity

import teacher.user.R

class ResetPasswordActivity : BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_fragment_container
    }

    override fun initView() {
        val imgBack = findViewById<ImageButton>(R.id.img_back)
        imgBack.visibility = View.VISIBLE

        val txtTitle = findViewById<TextView>(R.id.txt_title)
        txtTitle.text = "忘记密码"

        // Adds the first step only when the container is empty, so a recreated activity keeps its
        // restored fragment instead of stacking a duplicate.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.container, ResetPasswordFirstFragment())
            transaction.commit()
        }
    }

    override fun initData() {

    }

    override fun initListener() {
        super.initListener()
        // Back closes the whole activity, whichever step is showing.
        findViewById<ImageButton>(R.id.img_back).setOnClickListener {
            finish()
        }
    }

    companion object {
        /**
         * Callers start the flow through this intent, which needs no extras.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, ResetPasswordActivity::class.java)
        }
    }
}
