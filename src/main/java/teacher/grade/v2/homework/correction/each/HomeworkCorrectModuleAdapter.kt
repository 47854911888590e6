/*
 * Shows the homework's modules as a list of icons, picking one drawable for each module from its
 * moduleId. For ids 4 and 5 the icon also depends on moduleName. An id or name that matches no
 * branch leaves the ImageView as it was. A recycled row may then still show the icon bound to it
 * earlier.
 */
package teacher.grade.v2.homework.correction.each

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import teacher.grade.R
import teacher.grade.bean.TaskAssignModuleBean

/**
 * 作业批改用模块适配器
 */
class HomeworkCorrectModuleAdapter(moduleList: MutableList<TaskAssignModuleBean>) : BaseQuickAdapter<TaskAssignModuleBean, BaseViewHolder>(R.layout.tg_item_task_type, moduleList) {
    /**
     * 按模块设置图标
     */
    override fun convert(helper: BaseViewHolder, data: TaskAssignModuleBean?) {
        val ivPic = helper.getView<ImageView>(R.id.ivPic)
        // A null item gives a null moduleId, which matches no branch, so no icon is set.
        when (data?.moduleId) {
            1 -> {
                ivPic.setImageResource(R.drawable.tg_task_part1_uncheck)
            }
            2 -> {
                ivPic.setImageResource(R.drawable.tg_task_part2_uncheck)
            }
            // Module 16 uses the same icon as module 2.
            16 -> {
                ivPic.setImageResource(R.drawable.tg_task_part2_uncheck)
            }
            4 -> {
                // Module 4 has two known names with separate icons. Any other name sets nothing.
                when (data.moduleName) {
                    "句型练习" -> ivPic.setImageResource(R.drawable.tg_task_part4_uncheck)
                    "语法练习" -> ivPic.setImageResource(R.drawable.tg_task_part4_uncheck_yufa)
                }
            }
            5 -> {
                // Module 5 picks from three known names. The second name uses a selected-style
                // drawable rather than an unchecked one.
                when (data.moduleName) {
                    "课文跟读" -> ivPic.setImageResource(R.drawable.tg_task_part5_uncheck_jt)
                    "对话跟读" -> ivPic.setImageResource(R.drawable.tg_selected_task_part5)
                    "口语练习" -> ivPic.setImageResource(R.drawable.tg_task_part5_uncheck_kouyu)
                }
            }
            9 -> {
                ivPic.setImageResource(R.drawable.tg_task_part9_uncheck)
            }
            10 -> {
                ivPic.setImageResource(R.drawable.tg_task_part10_uncheck)
            }
            11 -> {
                ivPic.setImageResource(R.drawable.tg_task_part11_uncheck)
            }
            13 -> {
                ivPic.setImageResource(R.drawable.tg_task_part13_uncheck)
            }
            14 -> {
                ivPic.setImageResource(R.drawable.tg_task_part14_uncheck)
            }
            17 -> {
                ivPic.setImageResource(R.drawable.tg_task_part17_uncheck)
            }
            20 -> {
                ivPic.setImageResource(R.drawable.kymk_btnimg2)
            }
            // Modules 21 and 22 share one icon.
            21, 22 -> {
                ivPic.setImageResource(R.drawable.kewengendu)
            }
            23 -> {
                ivPic.setImageResource(R.drawable.tg_pic_book_read_normal)
            }
            26 -> {
                ivPic.setImageResource(R.drawable.ic_enlighten_word_normal)
            }
            27 -> {
                ivPic.setImageResource(R.drawable.ic_enlighten_sentence_normal)
            }
        }
    }
}
