/*
 * Shows a fragment dialog whose description is formatted with an expired count. newInstance puts
 * that count into the arguments bundle. initData reads the count once the view exists.
 * initListener sends taps on tv_now_look to onClick, which notifies the optional listener and then
 * dismisses. getLayoutWidth returns 0.8 for BaseDialog to use.
 */
package teacher.main.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import lib.common.base.BaseDialog
import teacher.main.R

/**
 * desc: 班级过期弹窗
 */
class ClassExpiredDialog : BaseDialog() {
    private var mAction: OnActionListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_class_overdue
    }

    override fun initView(view: View) {
    }

    override fun initData() {
        val bundle = arguments
        if (bundle != null) {
            // If the key is missing, getInt returns 0, and 0 is what the text then shows.
            val expiredCount = bundle.getInt(EXTRA_EXPIRED_COUNT)
            val tvDesc = view!!.findViewById<TextView>(R.id.tv_expired_desc)
            // The count fills the format argument of txt_expired_description, so a count of 3
            // appears as 3 in that place.
            tvDesc.text = getString(R.string.txt_expired_description, expiredCount)
        }
    }

    override fun initListener() {
        view!!.findViewById<TextView>(R.id.tv_now_look).setOnClickListener(this)
    }

    fun setOnActionListener(click: OnActionListener) {
        mAction = click
    }


    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.tv_now_look) {
            mAction?.onLookClick()
            dismiss()
        }
    }

    override fun getLayoutWidth(): Float {
        return 0.8f
    }

    interface OnActionListener {
        /**
         * With this empty default, a listener that does not override it does nothing, and the tap
         * only dismisses the dialog.
         */
        fun onLookClick() {}
    }

    fun showDialog(fragmentManager: FragmentManager) {
        show(fragmentManager, "expired_dialog")
    }

    companion object {
        var EXTRA_EXPIRED_COUNT = "extra_expired_count"
            private set

        /**
         * Fragment arguments survive recreation, unlike constructor parameters, so this factory is
         * how the count is passed in.
         */
        fun newInstance(expiredCount: Int): ClassExpiredDialog {
            val dialog = ClassExpiredDialog()
            val bundle = Bundle()
            bundle.putInt(EXTRA_EXPIRED_COUNT, expiredCount)
            dialog.arguments = bundle
            return dialog
        }
    }
}
