/*
 * Shows a download link in a cancelable dialog anchored to the bottom of the screen. Tapping the
 * copy-link view notifies the registered listener and then dismisses the dialog. setData only
 * updates the field, so the link shown is whatever copyLink held when initView ran.
 */
package teacher.grade.dialog

import android.view.Gravity
import android.view.View
import android.widget.TextView

import lib.common.base.BaseDialog

import teacher.grade.R

/**
 * 错题报告baseDialog
 */
class WrongReportExportDialog : BaseDialog() {
    private var mAction: OnActionListener? = null
    override fun getLayoutId(): Int = R.layout.dialog_wrong_report_export
    override fun getIsCancelable(): Boolean = true
    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initView(view: View) {
        val tvUrl = view.findViewById<TextView>(R.id.tv_down_url)
        tvUrl.text = copyLink
        // The listener is called before dismiss. If no listener was set, the tap only dismisses
        // the dialog.
        view.findViewById<TextView>(R.id.tv_copy_link).setOnClickListener { mAction?.onCloseClick();dismiss() }
    }

    override fun initData() {}
    override fun initListener() {}
    override fun onClick(v: View) {}

    interface OnActionListener {
        fun onCloseClick()
    }

    private var copyLink: String = ""

    fun setData(url: String) {
        copyLink = url
    }

    fun setOnActionListener(click: OnActionListener) {
        mAction = click
    }
}
