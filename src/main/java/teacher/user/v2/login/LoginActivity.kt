/*
 * Shows the login screen by inflating a shared fragment container layout, hiding its back button
 * and placing the password login fragment in the container. Because the fragment goes in with
 * replace, the password fragment can later swap itself for the SMS login fragment in the same
 * container.
 */
package teacher.user.v2.login

import android.view.View
import android.widget.ImageButton

import androidx.fragment.app.FragmentTransaction

import com.alibaba.android.arouter.facade.annotation.Route

import lib.common.base.v2.BaseActivity

import teacher.user.R
import teacher.user.v2.login.password.PasswordLoginFragment

/**
 * 登录Activity
 */
@Route(path = "/user/login/a")
class LoginActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_fragment_container
    }

    override fun initData() {

    }

    override fun initView() {
        val imgBack = findViewById<ImageButton>(R.id.img_back)
        imgBack.visibility = View.GONE
        val supportFragmentManager = supportFragmentManager
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, PasswordLoginFragment())
        transaction.commit()
    }

}
