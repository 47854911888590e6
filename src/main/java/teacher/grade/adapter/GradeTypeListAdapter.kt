/*
 * Shows grade types as rows whose enabled state follows each item's status flag. refreshStatus
 * makes one row the only active one.
 */
package teacher.grade.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import teacher.grade.R
import teacher.grade.bean.GradeTypeBean

class GradeTypeListAdapter (data:MutableList<GradeTypeBean>?) :BaseQuickAdapter<GradeTypeBean ,BaseViewHolder>(
    R.layout.tg_item_grade_type,data) {
    override fun convert(helper: BaseViewHolder, item: GradeTypeBean?) {
        helper.setText(R.id.tv_grade_type, item?.content)
        // A null item or null status renders the row disabled.
        helper.setEnabled(R.id.tv_grade_type, item?.status?:false)
    }

    /**
     * Sets status true only at position and false elsewhere; an out-of-range position clears every
     * row.
     */
    fun refreshStatus(position: Int) {
        val mSize=data.size
        for (i in 0 until mSize){
            mData[i].status= position==i
        }
        notifyDataSetChanged()
    }
}
