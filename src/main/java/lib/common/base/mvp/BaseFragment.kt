/*
 * Fragment counterpart of the MVP activity base: a subclass assigns mPresenter, which is released
 * in onDestroy. showHintText shows a toast for plain hints or a WarnDialog for warnings, and it
 * routes the button choice and its code to the overridable hint hooks. The progress methods are
 * empty.
 */
package lib.common.base.mvp

import lib.common.utils.LL
import lib.common.views.dialogs.WarnDialog

/**
 * Fragment基类 MVP模块
 *
 */
abstract class BaseFragment<P : BasePresenter> : lib.common.base.BaseFragment(), BaseView {

    protected lateinit var mPresenter: P

    override fun userErr(text: String) {
        super.userErr(text)
    }

    override fun showHintText(text: String, isWarn: Boolean, code: Int) {
        if (!isWarn) {
            toast(text)
        } else {
            WarnDialog(mContext!!, text, object : WarnDialog.OnButtonClick {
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
        // An unassigned presenter makes the lateinit read throw, and this turns that into a log
        // line.
        try {
            mPresenter.onDestroy()
        } catch (e: Exception) {
            LL.d("onDestroy.err:$e")
        }
    }

    override fun showProgress(text: String, type: Int) {

    }

    override fun hideProgress() {

    }
}
