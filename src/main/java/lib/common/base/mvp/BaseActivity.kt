/*
 * Adds MVP wiring to the common activity base, and subclasses must assign mPresenter. Plain hints
 * become toasts. Warnings open a WarnDialog whose buttons pass the caller's code to the
 * overridable hint hooks. Resume and pause are reported to MobclickAgent, and the progress
 * callbacks do nothing.
 */
package lib.common.base.mvp

import com.umeng.analytics.MobclickAgent
import lib.common.utils.LL
import lib.common.views.dialogs.WarnDialog

/**
 * Activity基类 MVP模块
 */
abstract class BaseActivity<P : BasePresenter> : lib.common.base.BaseActivity(), BaseView {

    protected lateinit var mPresenter: P

    override fun userErr(text: String) {
        super.userErr(text)
    }

    override fun showHintText(text: String, isWarn: Boolean, code: Int) {
        if (!isWarn) {
            toast(text)
        } else {
            WarnDialog(this, text, object : WarnDialog.OnButtonClick {
                override fun onOKClick() {
                    onHintOkClick(code)
                }

                override fun onCancelClick() {
                    onHintCancelClick(code)
                }
            }).show()
        }
    }

    protected open fun onHintOkClick(code: Int) {

    }

    protected open fun onHintCancelClick(code: Int) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // If mPresenter was never assigned, the lateinit read throws and the catch turns it into a
        // log line.
        try {
            mPresenter.onDestroy()
        } catch (e: Exception) {
            LL.d("onDestroy.err:$e")
        }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun showProgress(text: String, type: Int) {

    }

    override fun hideProgress() {

    }
}
