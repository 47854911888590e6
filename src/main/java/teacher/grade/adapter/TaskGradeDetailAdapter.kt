/*
 * Binds one student's row in the grading list: name, formatted finish time, circular avatar and a
 * status tag. convert fills the plain fields and passes the audit status to updateTag, which sets
 * the tag's background, text colour and label together.
 */
package teacher.grade.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import lib.common.utils.LoadTool
import lib.teacher.utils.HomeworkHelper

import teacher.grade.R
import teacher.grade.bean.TaskDetailStudentBean

/**
 * 批改作业 列表适配器
 */
class TaskGradeDetailAdapter(data: List<TaskDetailStudentBean>?) : BaseQuickAdapter<TaskDetailStudentBean, BaseViewHolder>(R.layout.tg_item_task_grade, data) {

    override fun convert(helper: BaseViewHolder, item: TaskDetailStudentBean?) {
        helper.setText(R.id.tvName, item?.uName)
        helper.setText(R.id.tvTime, HomeworkHelper.getTime(item?.finishedTime))
        // The same default user icon is given in both drawable slots of the avatar load.
        LoadTool.loadCirclePicture(mContext, item?.uImg, helper.getView<ImageView>(R.id.ivPic),
                R.drawable.tg_default_usericon,
                R.drawable.tg_default_usericon)
        // A null item or auditStatus falls back to 0, which matches no branch in updateTag.
        updateTag(helper, item?.auditStatus ?: 0)
    }

    // 批改状态（1：未提交 2：待批改 3：已批改）
    private fun updateTag(helper: BaseViewHolder, type: Int) {
        // A status outside 1 to 3 changes nothing, so a recycled row keeps the tag it last showed
        // for another student.
        when (type) {
            1 -> {
                helper.setBackgroundRes(R.id.tvTagState, R.drawable.tg_task_tag_00)
                helper.setTextColor(R.id.tvTagState, mContext.resources.getColor(R.color.TGText01))
                helper.setText(R.id.tvTagState, "未提交")
            }
            2 -> {
                helper.setBackgroundRes(R.id.tvTagState, R.drawable.tg_task_tag_01)
                helper.setTextColor(R.id.tvTagState, mContext.resources.getColor(R.color.TGText01))
                helper.setText(R.id.tvTagState, "待批改")
            }
            // Only the graded state uses the TGText02 colour; the other two states share TGText01.
            3 -> {
                helper.setBackgroundRes(R.id.tvTagState, R.drawable.tg_task_tag_02)
                helper.setTextColor(R.id.tvTagState, mContext.resources.getColor(R.color.TGText02))
                helper.setText(R.id.tvTagState, "已批改")
            }
        }
    }
}
