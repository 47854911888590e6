/*
 * Binds each class entry to a list row showing its name, student count, an ID label, an
 * ended-class icon and an optional countdown. When TeacherGlobal.organizationType is 1, the ID
 * comes from classCode and a days-to-end label can appear; for any other type, the ID comes from
 * classId and the countdown stays hidden.
 */
package teacher.grade.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import lib.common.control.TeacherGlobal

import teacher.grade.R
import teacher.grade.bean.GradeBean

class GradeListAdapter(data:MutableList<GradeBean>?) :BaseQuickAdapter<GradeBean ,BaseViewHolder>(R.layout.tg_item_grade,data) {


    override fun convert(helper: BaseViewHolder, item: GradeBean?) {
        helper.setText(R.id.tvName, item?.className)
        helper.setText(R.id.tvNumber, "一共 ${item?.classStudentCount} 人")
        // The ID label is hidden only for a non-null item whose classType is 3.
        helper.setVisible(R.id.tvGradeCard, item == null || item.classType != 3)
        helper.setVisible(R.id.tv_class_over_icon,item == null || item.completedClassStatus != 0)

        if(TeacherGlobal.organizationType == 1){
            helper.setText(R.id.tvGradeCard, "ID ${item?.classCode}")
            // A null or non-positive classEndDay hides the countdown; 5 shows "距结班:5天".
            if((item?.classEndDay ?: 0 ) > 0){
                helper.setVisible(R.id.txt_class_over,true)
                helper.setText(R.id.txt_class_over,"距结班:${item?.classEndDay}天")
            }else{
                helper.setVisible(R.id.txt_class_over,false)
            }
        }else{
            helper.setText(R.id.tvGradeCard, "ID ${item?.classId}")
            helper.setVisible(R.id.txt_class_over,false)
        }

    }
}
