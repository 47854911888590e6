/*
 * Shows a list of CommonItemData names with exactly one row marked as selected, tracked by a
 * single stored index. On each bind the row's position is compared with that index to set the
 * text's selected state and the check icon. A tap stores the tapped position, rebinds the whole
 * list and then passes that row's data to the registered callback. Callers may set the index
 * before data arrives, because the getters fall back to index 0 or an empty item when the stored
 * index is outside 0 until count.
 */
package teacher.grade.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import lib.common.base.BaseAdapter

import teacher.grade.R
import teacher.grade.assister.ItemCallBack
import teacher.grade.bean.CommonItemData

class TextSelectAdapter @JvmOverloads constructor(mContext: Context, val mIsCenter: Boolean = false) : BaseAdapter<CommonItemData>(mContext) {

    private var mCallBack: ItemCallBack? = null
    /**
     * Starts at 0, so the first row shows as selected until a tap or setSelectIndex changes it.
     */
    private var mSelectIndex = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<CommonItemData> {
        val view = LayoutInflater.from(mContext).inflate(R.layout.tg_item_select_text_01, parent, false)
        return MViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder<CommonItemData>, position: Int, viewType: Int) {
        super.onBindViewHolder(holder, position, viewType)

        val viewHolder = holder as MViewHolder
        // The listener captures the position at bind time, which is why the full rebind below is
        // needed to refresh every row.
        viewHolder.itemView().setOnClickListener {
            mSelectIndex = position
            notifyDataSetChanged()    //update list ui

            mCallBack?.onItemSelect(mData!![mSelectIndex])
        }

        viewHolder.updateState(mSelectIndex == position)
    }

    /**
     * Does no bounds check and does not refresh the list, so visible rows change only when they
     * are next bound.
     */
    fun setSelectIndex(index: Int) {
        mSelectIndex = index
    }

    /**
     * For example, an index of 5 with 3 items returns 0.
     */
    fun getSelectIndex(): Int = if (mSelectIndex > -1 && mSelectIndex < count) mSelectIndex else 0

    fun getSelectData(): CommonItemData = if (mSelectIndex > -1 && mSelectIndex < count) mData!![mSelectIndex] else CommonItemData("", "")


    fun setOnCallBack(callBack: ItemCallBack) {
        this.mCallBack = callBack
    }

    private inner class MViewHolder(view: View) : ViewHolder<CommonItemData>(view) {

        lateinit var ivIcon: ImageView
        lateinit var tvText: TextView

        override fun initView(view: View) {
            ivIcon = view.findViewById<View>(R.id.ivIcon) as ImageView
            tvText = view.findViewById<View>(R.id.tvText) as TextView

            // mIsCenter is fixed at construction, so the gravity is set once per holder here
            // rather than on every bind.
            if (mIsCenter)
                tvText.gravity = Gravity.CENTER
        }

        override fun bindData(data: CommonItemData) {
            tvText.text = data.name
        }

        fun updateState(isSelect: Boolean) {
            tvText.isSelected = isSelect
            // INVISIBLE keeps the icon's space, so the text does not shift when selection moves.
            ivIcon.visibility = if (isSelect) View.VISIBLE else View.INVISIBLE
        }
    }
}
