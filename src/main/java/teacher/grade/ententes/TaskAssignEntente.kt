/*
 * getGradeData takes no arguments and returns a GradeBean list to the view. The view also has
 * submitFailed, which carries no message, and generateTalkHomeWorkSuc.
 */
package teacher.grade.ententes

import java.util.ArrayList

import lib.teacher.base.mvp.BaseTeacherView

import teacher.grade.bean.GradeBean
import teacher.grade.bean.TaskAssignBean

interface TaskAssignEntente {
    interface IModel {
        fun getGradeData()
        fun submitAssign(bean: TaskAssignBean)
    }

    interface IView : BaseTeacherView {
        fun updateGradeDataList(data: ArrayList<GradeBean>)
        fun submitFailed()
        fun generateTalkHomeWorkSuc()
    }
}
