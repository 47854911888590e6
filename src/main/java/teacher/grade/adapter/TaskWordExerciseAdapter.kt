/*
 * Shows each exercise's text with a number, with a line break wherever the text has an "@", and
 * keeps the play button hidden.
 */
package teacher.grade.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import teacher.grade.R
import teacher.grade.bean.TaskPartDetailBean

class TaskWordExerciseAdapter(data: MutableList<TaskPartDetailBean>?) : BaseQuickAdapter<TaskPartDetailBean, BaseViewHolder>(R.layout.tg_item_task_word, data) {
    override fun convert(helper: BaseViewHolder, item: TaskPartDetailBean?) {
        helper.setText(R.id.tvNumber, helper.layoutPosition.toString() + ".")
        // A null item or text shows as empty, and then every "@" turns into a line break, e.g.
        // "a@b" shows as two lines.
        var pracrice:String = item?.pracrice?:""
        while (pracrice.contains("@")){
            pracrice = pracrice.replace("@","\n")
        }
        helper.setText(R.id.tvText, pracrice)
        helper.setGone(R.id.btnPlay,false)
    }
}
