/*
 * Multi-select list of classes where tapping a row toggles its selection. Selection is held as row
 * positions in mSelectIndexList, which onBindViewHolder reads to mark each TextView selected and
 * getSelectIds turns into comma-joined classIds. Taps and setAllSelect change that list and then
 * call notifyDataSetChanged so every row redraws. On each tap, the callback gets the tapped index
 * and whether all rows are now selected.
 */
package teacher.grade.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import lib.common.base.BaseAdapter

import teacher.grade.R
import teacher.grade.bean.GradeBean

/**
 * 选择授课班级
 */
class TaskSelectGradeAdapter(mContext: Context) : BaseAdapter<GradeBean>(mContext) {

    private var mCallBack: OnSelectCallBack? = null
    /**
     * Holds positions rather than ids, so it matches only the current contents of mData; a tap
     * adds a position only if it is absent.
     */
    private var mSelectIndexList = ArrayList<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<GradeBean> {
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.tg_item_select_text_03, parent, false)
        return MViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder<GradeBean>, position: Int, viewType: Int) {
        super.onBindViewHolder(holder, position, viewType)
        val mViewHolder = holder as MViewHolder
        mViewHolder.itemView().setOnClickListener {
            if (!mSelectIndexList.contains(position)) {
                mSelectIndexList.add(position)
            } else {
                mSelectIndexList.remove(position)
            }
            // isAll is true only when the selected count equals the row count, e.g. 3 of 3.
            mCallBack?.onCallBack(position, mSelectIndexList.size == mData!!.size)
            notifyDataSetChanged()
        }
        mViewHolder.updateState(mSelectIndexList.contains(position))
    }

    fun setAllSelect(isClear: Boolean) {
        mSelectIndexList.clear()
        // Select-all reports each index with isAll true and marks positions 0 to size-1; with
        // isClear true or no rows the list ends empty.
        if (!isClear && mData!!.size > 0) {
            for (i in 0 until mData!!.size) {
                mCallBack?.onCallBack(i, true)
                mSelectIndexList.add(i)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Ids come in tap order: picking row 2 (classId 7) then row 0 (classId 3) gives "7,3", while
     * setAllSelect yields row order.
     */
    fun getSelectIds(): String {
        val stringBuffer = StringBuffer()
        mSelectIndexList.forEach {
            stringBuffer.append(mData!![it].classId).append(",")
        }
        // Drops the trailing comma; with nothing selected no id is appended.
        if (stringBuffer.length > 1) {
            stringBuffer.deleteCharAt(stringBuffer.length - 1)
        }
        return stringBuffer.toString()
    }

    fun setOnCallBack(callBack: OnSelectCallBack) {
        this.mCallBack = callBack
    }

    /**
     * tvText is lateinit and is set in initView; bindData and updateState both read it.
     */
    private inner class MViewHolder(view: View) : ViewHolder<GradeBean>(view) {

        lateinit var tvText: TextView

        override fun initView(view: View) {
            tvText = view.findViewById(R.id.tvText)
        }

        override fun bindData(data: GradeBean) {
            tvText.text = data.className
        }

        fun updateState(isSelect: Boolean) {
            tvText.isSelected = isSelect
        }
    }

    interface OnSelectCallBack {
        fun onCallBack(index: Int, isAll: Boolean)
    }
}
