/*
 * Renders lesson names as pill-shaped rows, highlighting the one row whose adapter position equals
 * selectIndex with a different background and text color.
 */
package teacher.grade.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import teacher.grade.R
import teacher.grade.bean.CommonItemData

class LessonSelectAdapter(data: ArrayList<CommonItemData>?) :
    BaseQuickAdapter<CommonItemData, BaseViewHolder>(R.layout.tg_item_select_lesson_01, data) {
    /**
     * Setting this does not refresh rows, so the caller must notify the adapter for the highlight
     * to move. The default of 0 highlights the first row.
     */
    var selectIndex: Int = 0
    override fun convert(helper: BaseViewHolder, item: CommonItemData?) {
        if (selectIndex == helper.position) {
            helper.setBackgroundRes(R.id.tvText, R.drawable.te_circle_78_19)
            helper.setTextColor(R.id.tvText, mContext.resources.getColor(R.color.TGBackground00))
        } else {
            helper.setBackgroundRes(R.id.tvText, R.drawable.te_circle_01_19)
            helper.setTextColor(R.id.tvText, mContext.resources.getColor(R.color.color_70788C))
        }
        helper.setText(R.id.tvText, item?.name)
    }
}
