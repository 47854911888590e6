/*
 * Bottom-anchored, cancelable dialog that lists grade entries from a serialized ChooseGradeData
 * and reports the picked entry's id and name to a registered OnActionListener. newInstance packs
 * the data and title into the arguments, and initData later reads them back to fill the adapter
 * and set the title, so instances should come from newInstance. Picking an item, tapping the back
 * icon and dismissal each notify the listener before or as the dialog closes.
 */
package teacher.exam.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import lib.common.base.BaseDialog

import teacher.exam.R
import teacher.exam.adapter.ChooseGradeAdapter
import teacher.exam.beans.ChooseGradeData
import teacher.exam.beans.ChooseGradeDetail

class ChooseGradeDialog : BaseDialog(), View.OnClickListener {
    /**
     * Nothing is set up here; views are looked up in initData and initListener instead.
     */
    override fun initView(view: View) = Unit

    /**
     * Stays null until setOnActionListener is called; every callback uses ?. so a dialog without a
     * listener just closes.
     */
    private var mAction: OnActionListener? = null

    companion object {
        /**
         * Bundle keys shared by newInstance, which writes the arguments, and initData, which reads
         * them.
         */
        private var EXTRA_GRADE_DATA = "extra_grade_data"
        private var EXTRA_TITLE = "extra_title"

        fun newInstance(data: ChooseGradeData, title: String): ChooseGradeDialog {
            val dialog = ChooseGradeDialog()
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_GRADE_DATA, data)
            bundle.putString(EXTRA_TITLE, title)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getLayoutId() = R.layout.dialog_choose_grade


    override fun initData() {
        // Created with no data so it can be attached to the list before the arguments are read.
        val adapter = ChooseGradeAdapter(null)

        // view!! assumes the layout is already inflated, so initData must run after the view
        // exists.
        view!!.findViewById<RecyclerView>(R.id.rv_grade).apply {
            layoutManager = LinearLayoutManager(this@ChooseGradeDialog.activity)
            this.adapter = adapter
        }.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Casting the item to ChooseGradeDetail relies on the adapter holding only those
                // entries.
                val detail = adapter?.getItem(position) as ChooseGradeDetail
                mAction?.onSelectData(detail.id, detail.name)
                dismiss()
            }
        })

        // With no arguments, the list stays empty and the title is left as in the layout.
        arguments?.apply {
            val data = getSerializable(EXTRA_GRADE_DATA) as ChooseGradeData
            adapter.setNewData(data.result)
            view!!.findViewById<TextView>(R.id.tv_title).text = getString(EXTRA_TITLE)
        }
    }

    override fun initListener() {
        view!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
    }

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun getIsCancelable(): Boolean = true

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                mAction?.onCloseClick()
                dismiss()
            }
        }
    }

    /**
     * Tells the listener about the close after the base dismissal handling has run.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mAction?.onCloseClick()
    }

    /**
     * Shows the dialog under the fragment tag choose_grade.
     */
    fun showDialog(fragmentManager: FragmentManager) {
        show(fragmentManager, "choose_grade")
    }

    fun setOnActionListener(click: OnActionListener) {
        mAction = click
    }

    interface OnActionListener {
        fun onSelectData(id: Int, name: String)

        fun onCloseClick()
    }
}
