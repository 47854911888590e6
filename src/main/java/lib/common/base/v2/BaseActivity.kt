/*
 * Base activity for the v2 screens. onCreate sets the layout from getLayoutId and then calls
 * initData, initView and initListener in that order. Loading is shown and hidden through
 * LoadingDialog on the support fragment manager. The BaseView server-state callbacks become
 * toasts, and a remote login also broadcasts a logout action.
 */
package lib.common.base.v2

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import lib.common.base.v2.mvp.BaseView
import lib.common.views.dialogs.LoadingDialog

abstract class BaseActivity : AppCompatActivity(), BaseView {

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initData()
        initView()
        initListener()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun showLoading() {
        LoadingDialog.show(supportFragmentManager)
    }

    override fun dismissLoading() {
        LoadingDialog.dismiss(supportFragmentManager)
    }

    /**
     * 初始化数据操作
     */
    abstract fun initData()

    /**
     * 初始化监听事件
     */
    open fun initListener() {
    }

    /**
     * 初始化资源
     */
    abstract fun initView()

    /**
     * length goes straight to Toast, so the default 0 is Toast.LENGTH_SHORT and 1 is LENGTH_LONG.
     */
    fun showToast(text: String, length: Int = 0) {
        Toast.makeText(this, text, length).show()
    }

    override fun versionUpgrade(message: String?) {
        // Falls back to a fixed message when the server gives none.
        showToast(message ?: "版本过低，请升级到最新版本")
    }

    override fun remoteLogin(message: String?) {
        showToast(message ?: "账号在其他地方登录，请重新登录")
        //退出
        val intent = Intent()
        // Only receivers registered for this action react, and the broadcast names no target
        // component.
        intent.action = "QU_XUE_TEACHER_LOGOUT"
        sendBroadcast(intent)
    }
}
