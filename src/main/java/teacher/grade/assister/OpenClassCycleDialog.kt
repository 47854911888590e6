/*
 * Shows a bottom-anchored list of CommonItemData choices built from fragment arguments and reports
 * the tapped item. newInstance packs the list and a selected id into the arguments. initData reads
 * them into a LevelSelectAdapter and marks the default row, and initListener attaches the item
 * callback that forwards the choice and dismisses. initListener must run after initData, because
 * before that the adapter is null and the callback is silently skipped.
 */
package teacher.grade.assister

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.ListView

import androidx.fragment.app.FragmentManager

import lib.common.base.BaseDialog

import teacher.grade.R
import teacher.grade.adapter.LevelSelectAdapter
import teacher.grade.bean.CommonItemData

class OpenClassCycleDialog : BaseDialog(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.tg_dialog_open_class_cycle
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun initView(view: View) {

    }

    private var mRightAdapter: LevelSelectAdapter? = null

    override fun initData() {
        mRightAdapter = LevelSelectAdapter(requireActivity())
        // Without arguments the adapter stays empty but is still attached.
        arguments?.let {
            val data = it.getSerializable("data") as ArrayList<CommonItemData>
            mRightAdapter?.setData(data)
            //默认选择
            val selectId = it.getInt("selectId")
            var selectPosition = 0
            if(selectId > 0 && data.size >= 0){
                for(index in 0 until data.size){
                    if(data[index].id == selectId.toString()){
                        selectPosition = index
                        break
                    }
                }
            }
            mRightAdapter?.setSelectIndex(selectPosition)
        }
        val rightList: ListView = requireView().findViewById(R.id.lvRight)
        rightList.adapter = mRightAdapter
    }

    override fun initListener() {
        //关闭弹框
        val ivClose = requireView().findViewById<ImageView>(R.id.ivClose)
        ivClose.setOnClickListener(this)
        //右侧adapter选择
        mRightAdapter?.setOnCallBack(object : ItemCallBack {
            override fun onItemSelect(data: CommonItemData) {
                // Copies only id and name before passing the choice on.
                mAction?.onSelectClick(CommonItemData(data.id,data.name))
                dismiss()
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClose -> {
                mAction?.onCloseClick()
                dismiss()
            }
        }
    }

    fun showDialog(manager: FragmentManager) {
        // The tag check keeps a second call from adding the dialog again while it is already
        // attached.
        val fragment = manager.findFragmentByTag("open_class_cycle")
        if (fragment == null || !fragment.isAdded) {
            this.show(manager, "open_class_cycle")
        }
    }

    private var mAction: OnActionListener? = null

    interface OnActionListener {
        fun onCloseClick(){}
        fun onSelectClick(rightData : CommonItemData)
    }

    fun setOnActionListener(click: OnActionListener) {
        mAction = click
    }

    companion object {
        fun newInstance(data:ArrayList<CommonItemData>,selectId:Int): OpenClassCycleDialog {
            val args = Bundle()
            val dialog = OpenClassCycleDialog()
            args.putSerializable("data",data)
            args.putInt("selectId",selectId)
            dialog.arguments = args
            return dialog
        }
    }
}
