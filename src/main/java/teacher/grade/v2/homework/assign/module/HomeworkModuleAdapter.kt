/*
 * Binds each TaskAssignModuleBean to a row of tg_item_homework_choose_module, showing its name,
 * question count, selection state and image.
 */
package teacher.grade.v2.homework.assign.module

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import lib.common.imageloader.ImageLoader

import teacher.grade.R
import teacher.grade.bean.TaskAssignModuleBean

class HomeworkModuleAdapter(moduleList:List<TaskAssignModuleBean>)
    :BaseQuickAdapter<TaskAssignModuleBean, BaseViewHolder>(R.layout.tg_item_homework_choose_module,moduleList){
    override fun convert(helper: BaseViewHolder, item: TaskAssignModuleBean?) {
        // A null item shows "0道练习题" and an unchecked box. Taps on card_view_checkbox are
        // registered as child clicks, not as whole-row clicks.
        helper.setText(R.id.txt_module_name,item?.moduleName)
            .setText(R.id.txt_practice_count,"${item?.questionNum?:0}道练习题")
            .setChecked(R.id.checkbox,item?.isSelected==true)
            .addOnClickListener(R.id.card_view_checkbox)
        ImageLoader.loadImage(mContext, helper.getView<ImageView>(R.id.img_module),item?.moduleImg)
    }
}
