/*
 * Shows level options as text rows, with one row selected at a time. A row click sets
 * mSelectIndex, redraws every row so only that row is selected, then reports the item through the
 * ItemCallBack. The getters clamp a stale or out-of-range index instead of failing.
 */
package teacher.grade.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import lib.common.base.BaseAdapter

import teacher.grade.R
import teacher.grade.assister.ItemCallBack
import teacher.grade.bean.CommonItemData

class LevelSelectAdapter(mContext: Context) :
    BaseAdapter<CommonItemData>(mContext) {
    private var mSelectIndex = 0

    private var mCallBack: ItemCallBack? = null
    /**
     * Falls back to 0 when the stored index is outside the data; with 3 items, an index of 5
     * returns 0.
     */
    fun getSelectIndex(): Int {
        if (mSelectIndex > -1 && mSelectIndex < getCount()) return mSelectIndex
        return 0
    }

    /**
     * No range check or redraw happens here; the getters validate later and the next bind shows
     * the change.
     */
    fun setSelectIndex(index: Int) {
        mSelectIndex = index
    }

    /**
     * Returns a blank CommonItemData for an out-of-range index. Otherwise mData must be non-null.
     */
    fun getSelectData(): CommonItemData {
        return if (mSelectIndex > -1 && mSelectIndex < getCount()) mData!![mSelectIndex] else CommonItemData(
            "",
            ""
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<CommonItemData> {
        val convertView = LayoutInflater.from(mContext)
            .inflate(R.layout.tg_item_select_text_02, null)
        return MViewHolder(convertView)
    }

    override fun onBindViewHolder(holder: ViewHolder<CommonItemData>, position: Int, viewType: Int) {
        super.onBindViewHolder(holder, position, viewType)
        val mHolder = holder as MViewHolder
        // The listener captures this bind's position. The full refresh clears the previous row's
        // selected state before the callback runs.
        mHolder.itemView().setOnClickListener {
            mSelectIndex = position
            notifyDataSetChanged()
            if (mCallBack != null) mCallBack!!.onItemSelect(mData!![position])
        }
        mHolder.updateState(mSelectIndex == position)
    }

    fun setOnCallBack(callBack: ItemCallBack) {
        mCallBack = callBack
    }

    /**
     * Looks up the TextView once in initView. Selection is shown only through the view's selected
     * state.
     */
    private inner class MViewHolder(itemView: View) :
        ViewHolder<CommonItemData>(itemView) {
        lateinit var tvText: TextView
        override fun initView(convertView: View) {
            tvText = convertView.findViewById(R.id.tvText)
        }

        override fun bindData(data: CommonItemData) {
            tvText.setText(data.name)
        }

        fun updateState(isSelect: Boolean) {
            tvText.setSelected(isSelect)
        }
    }
}
