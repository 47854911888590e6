/*
 * Binds each word or sentence item of a reading coursework list into a numbered row with text, a
 * play button and either stars or a score label. mModuleId picks the text field and the play
 * button's first visibility, then mType and TeacherGlobal.organizationType decide which controls
 * stay shown.
 */
package teacher.grade.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import lib.common.control.TeacherGlobal
import lib.common.views.CustomStarLayout

import teacher.grade.R
import teacher.grade.bean.TaskPartDetailBean

/**
 * 课件作业 启蒙朗读
 */
class TaskEnlightenReadingAdapter(data: ArrayList<TaskPartDetailBean>?, val mType: Int, val mModuleId: Int) :
        BaseQuickAdapter<TaskPartDetailBean, BaseViewHolder>(R.layout.tg_item_task_word, data) {

    override fun convert(helper: BaseViewHolder, item: TaskPartDetailBean?) {
        // layoutPosition is 0-based, so the third row reads "3.".
        helper.setText(R.id.tvNumber, "${helper.layoutPosition + 1}.")
        // Any other module id leaves tvText and btnPlay as the recycled row last set them.
        when (mModuleId) {
            26 -> {
                helper.setText(R.id.tvText, item?.word)
                // The play button is hidden when there is no recorded answer and shown when
                // there is one.
                helper.setGone(R.id.btnPlay, !item?.userAnswer.isNullOrEmpty())
            } // 我爱记单词
            27 -> {
                helper.setText(R.id.tvText, item?.stems)
                helper.setGone(R.id.btnPlay, !item?.userAnswer.isNullOrEmpty())
            } // 句段过
        }
        // A type of 1 hides the play button and stars, overriding the visibility set above.
        if (mType == 1) {
            helper.setGone(R.id.btnPlay, false)
            helper.setGone(R.id.star_layout, false)
        } else {
            // Organization type 1 shows stars and hides the label; otherwise the label reads the
            // score plus 分, e.g. 85 becomes "85分".
            if (TeacherGlobal.organizationType == 1) {
                helper.setGone(R.id.tv_score, false)
                helper.setGone(R.id.star_layout, true)
                val starView = helper.getView<CustomStarLayout>(R.id.star_layout)
                starView.setScore(item?.userScore!!)
            } else {
                helper.setGone(R.id.tv_score, true)
                helper.setGone(R.id.star_layout, false)
                helper.setText(R.id.tv_score, "${item?.userScore}分")
            }
        }
    }
}
