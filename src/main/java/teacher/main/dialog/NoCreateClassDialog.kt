/*
 * Shows a fragment dialog with two description lines and two actions. The close icon only
 * dismisses, while the create-class button notifies the optional listener and then dismisses. Both
 * descriptions come from arguments set by newInstance. initData replaces a line only when its
 * string is non-empty, so otherwise the layout's own text stays. Both views send their clicks to
 * the one onClick that initListener registers.
 */
package teacher.main.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import lib.common.base.BaseDialog
import teacher.main.R

/**
 * desc: 添加新班级
 */
class NoCreateClassDialog : BaseDialog() {
    private var mAction: OnActionListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_no_create_class
    }

    override fun initView(view: View) {
    }

    override fun initData() {
        val bundle = arguments
        if (bundle != null) {
            val description1 = bundle.getString(EXTRA_TITLE1)
            // TextUtils.isEmpty treats null and an empty string the same way, so a missing or
            // blank argument leaves the default text in place.
            if (!TextUtils.isEmpty(description1)) {
                view!!.findViewById<TextView>(R.id.tv_description_1).text = description1
            }
            val description2 = bundle.getString(EXTRA_TITLE2)
            if (!TextUtils.isEmpty(description2)) {
                view!!.findViewById<TextView>(R.id.tv_description_2).text = description2
            }

        }
    }

    override fun initListener() {
        view!!.findViewById<Button>(R.id.btn_create_class).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
    }

    fun setOnActionListener(click: OnActionListener) {
        mAction = click
    }


    /**
     * A click from any other view matches neither branch and does nothing.
     */
    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.iv_close) {
            dismiss()
        } else if (v != null && v.id == R.id.btn_create_class) {
            mAction?.onCreateClass()
            dismiss()
        }
    }

    override fun getLayoutWidth(): Float {
        return 0.8f
    }

    interface OnActionListener {
        /**
         * With this empty default, a listener that does not override it leaves the button only
         * dismissing the dialog.
         */
        fun onCreateClass() {}
    }

    fun showDialog(fragmentManager: FragmentManager) {
        show(fragmentManager, "no_create_class_dialog")
    }

    /**
     * These keys are private, so callers supply the descriptions through newInstance.
     */
    companion object {
        private val EXTRA_TITLE1 = "EXTRA_TITLE1"
        private val EXTRA_TITLE2 = "EXTRA_TITLE2"

        fun newInstance(description: String, description2: String): NoCreateClassDialog {
            val dialog = NoCreateClassDialog()
            val bundle = Bundle()
            bundle.putString(EXTRA_TITLE1, description)
            bundle.putString(EXTRA_TITLE2, description2)
            dialog.arguments = bundle
            return dialog
        }
    }
}
