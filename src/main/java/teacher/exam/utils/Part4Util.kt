/*
 * Updates the option rows of a multiple-choice question. resetChooseButton puts the rows back to
 * their unanswered look, and chooseItemForIndex marks a tapped row against the bean's answer. The
 * three view lists run in parallel, with one entry per option at the same index. Each list must
 * hold at least as many entries as there are options. Option ids and the answer are both parsed as
 * integers, so they must be numeric strings or parseInt throws.
 */
package teacher.exam.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import teacher.exam.R
import teacher.exam.beans.Part4Bean
import teacher.exam.beans.Part4Option

/** 选择题工具 **/
object Part4Util {

    // 换行
    fun lineFeedText(str: String): String {
        // Each '@' becomes a line break; for example, "A@B" yields two lines.
        return str.replace("@", "\n")
    }

    // 重置选择按钮
    fun resetChooseButton(
            context: Context,
            optionList: ArrayList<Part4Option>,
            rlChooseList: List<RelativeLayout>,
            tvTextList: List<TextView>,
            ivStatusList: List<ImageView>
    ) {
        var index = 0
        while (index < optionList.size) {
            ivStatusList[index].visibility = View.INVISIBLE
            rlChooseList[index].setBackgroundResource(R.drawable.sl_circular_00_02_page)
            rlChooseList[index].isEnabled = true
            tvTextList[index].setTextColor(context.resources.getColor(R.color.SLText02))
            index++
        }
    }

    fun chooseItemForIndex(
            context: Context,
            index: Int,
            data: Part4Bean,
            rlChooseList: List<RelativeLayout>,
            tvTextList: List<TextView>,
            ivStatusList: List<ImageView>
    ): Boolean {
        var isTrue = false
        // All rows are disabled first so that no second answer can be picked; only the correct row
        // is enabled again below.
        for (choose in rlChooseList) {
            choose.isEnabled = false
        }

        val optionList = data.options!!
        ivStatusList[index].visibility = View.VISIBLE
        rlChooseList[index].setBackgroundResource(R.drawable.sl_select_patr4_3_rb)

        if (Integer.parseInt(optionList[index].id) == Integer.parseInt(data.answer)) {
            isTrue = true
            ivStatusList[index].setImageResource(R.drawable.sl_icon_part4_true)
            tvTextList[index].setTextColor(context.resources.getColor(R.color.SLText06))
            rlChooseList[index].isEnabled = true
        } else {
            isTrue = false
            ivStatusList[index].setImageResource(R.drawable.sl_icon_part4_false)
            tvTextList[index].setTextColor(context.resources.getColor(R.color.SLText05))
            rlChooseList[index].isEnabled = false
            // On a wrong pick, the chosen row stays disabled and shows the false icon. This loop
            // finds the row whose id equals the answer and marks it as correct, stopping at the
            // first match.
            for (j in optionList.indices) {
                if (Integer.parseInt(optionList[j].id) == Integer.parseInt(data.answer)) {
                    ivStatusList[j].setImageResource(R.drawable.sl_icon_part4_true)
                    ivStatusList[j].visibility = View.VISIBLE
                    rlChooseList[j].setBackgroundResource(R.drawable.sl_select_patr4_3_rb)
                    rlChooseList[j].isEnabled = true
                    tvTextList[j].setTextColor(context.resources.getColor(R.color.SLText06))
                    break
                }
            }
        }
        return isTrue
    }
}
