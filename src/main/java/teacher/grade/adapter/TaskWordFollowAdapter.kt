/*
 * Shows each word-reading row with a 1-based number, its text, a play button only when an audio
 * URL exists, and the read score drawn either as stars or as text, chosen by the organization
 * type.
 */
package teacher.grade.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import lib.common.control.TeacherGlobal
import lib.common.views.CustomStarLayout

import teacher.grade.R
import teacher.grade.bean.TaskPartDetailBean

class TaskWordFollowAdapter(data: ArrayList<TaskPartDetailBean>?) : BaseQuickAdapter<TaskPartDetailBean, BaseViewHolder>(R.layout.tg_item_task_word, data) {
    override fun convert(helper: BaseViewHolder, item: TaskPartDetailBean?) {
        val starLayout = helper.getView<CustomStarLayout>(R.id.star_layout)
        val tvScore = helper.getView<TextView>(R.id.tv_score)
        val btnPlay= helper.getView<ImageView>(R.id.btnPlay)
        // Adds 1 to layoutPosition, so the first row reads "1.".
        helper.setText(R.id.tvNumber, (helper.layoutPosition + 1).toString() + ".")
        helper.setText(R.id.tvText,item?.pracrice)
        if (item?.audioUrl.isNullOrEmpty()) {
            btnPlay.visibility = View.GONE
        } else {
            btnPlay.visibility = View.VISIBLE
        }
        // Organization type 1 shows stars and needs a non-null item and score. Any other type
        // shows the score as text, e.g. 80 becomes "80分".
        if (TeacherGlobal.organizationType == 1) {
            tvScore.visibility = View.GONE
            starLayout.visibility = View.VISIBLE
            starLayout.setScore(item?.userReadScore!!)
        } else {
            tvScore.visibility = View.VISIBLE
            starLayout.visibility = View.GONE
            helper.setText(R.id.tv_score,"${item?.userReadScore}分")
        }
    }
}
