/*
 * Binds each dialogue sentence to a row showing its text and a star rating. The rating is made
 * visible on every bind and is set from the overall value of the sentence's userAnswerScore.
 */
package teacher.grade.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import lib.common.views.CustomStarLayout
import teacher.grade.R
import teacher.grade.bean.DialogReadingList

class PartSentenceReadAdapter(data: ArrayList<DialogReadingList>?) :
        BaseQuickAdapter<DialogReadingList, BaseViewHolder>(R.layout.tg_item_task_word, data) {
    override fun convert(helper: BaseViewHolder, item: DialogReadingList?) {
        helper.setText(R.id.tvText, item?.sentence)
        val star_layout: CustomStarLayout = helper.getView(R.id.star_layout)
        star_layout.visibility = View.VISIBLE
        // With no userAnswerScore, the stars are reset to a score of zero.
        if (item?.userAnswerScore != null) {
            // The overall value goes to setScore without any scaling.
            star_layout.setScore(item.userAnswerScore.overall)
        } else {
            star_layout.setScore(0)
        }
    }
}
