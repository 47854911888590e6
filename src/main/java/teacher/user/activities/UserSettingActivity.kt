/*
 * Builds the settings screen. It shows the picture-cache size, clears that cache, asks to confirm
 * logout and opens the password-change screen. `initView` reads the cache size once and formats it
 * into the label. `onClick` sends each click to one of four actions by view id. After
 * confirmation, logout here only sends a broadcast; this activity does not finish.
 */
package teacher.user.activities

import android.content.Intent
import android.view.View

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.tu_activity_usersetting_v2.*

import lib.common.base.v2.BaseActivity
import lib.common.utils.LoadTool

import teacher.user.R
import teacher.user.dialog.LoginOutDialog
import teacher.user.v2.pwd.update.UpdatePasswordActivity

/**
 * APP设置页面
 */
class UserSettingActivity : BaseActivity() ,View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.tu_activity_usersetting_v2

    override fun initData() {}

    override fun initView() {
        txt_title.text = "设置"
        //计算缓存的大小
        val cacheSize = LoadTool.getPictureCacheSize(this)
        val fc = DecimalFormat("0.00")
        // The raw size is divided by 1024 and printed with two decimals plus "MB". For example,
        // 2048 gives "2.00MB", and 0 gives "0.00MB".
        val cacheStr = fc.format(cacheSize / 1024.0f) + "MB"
        txt_cache_size.text = cacheStr
    }

    override fun initListener() {
        super.initListener()
        layout_clear_cache.setOnClickListener(this)
        img_back.setOnClickListener(this)
        btn_login_out.setOnClickListener(this)
        layout_modify_pwd.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.img_back -> {
                //返回事件
                finish()
            }
            R.id.layout_clear_cache -> {
                //清理缓存
                if ("0.00MB" != txt_cache_size.text) {
                    //清理缓存
                    LoadTool.clearPictureCache(this)
                }
                txt_cache_size.text = "0.00MB"
            }
            R.id.btn_login_out -> {
                //退出登录
                LoginOutDialog.show(supportFragmentManager,object : LoginOutDialog.LoginOutCallback{
                    override fun onLoginOut() {
                        // 调用退出事件
                        val intent = Intent()
                        // The logout request leaves this screen only as a broadcast with this
                        // action string. Nothing is sent if the dialog does not call `onLoginOut`.
                        intent.action = "QU_XUE_TEACHER_LOGOUT"
                        sendBroadcast(intent)
                    }
                })
            }
            R.id.layout_modify_pwd -> {
                // 跳转修改密码页面
                startActivity(UpdatePasswordActivity.createIntent(this))
            }
            else -> {
            }
        }
    }
}
