/*
 * Binds each grade choice to an item_choose_grade row by writing its name into tv_grade_name; a
 * null item passes a null name to setText.
 */
package teacher.exam.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import teacher.exam.R
import teacher.exam.beans.ChooseGradeDetail

class ChooseGradeAdapter(data: List<ChooseGradeDetail>?) : BaseQuickAdapter<ChooseGradeDetail, BaseViewHolder>(R.layout.item_choose_grade, data) {

    override fun convert(helper: BaseViewHolder, item: ChooseGradeDetail?) {
        helper.setText(R.id.tv_grade_name, item?.name)
    }
}
