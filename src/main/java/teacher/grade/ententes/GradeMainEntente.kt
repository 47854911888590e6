/*
 * Defines the grade screen's contracts: the model is asked to update the grade types or the grade
 * list for one type, and the view receives the resulting lists.
 */
package teacher.grade.ententes

import java.util.ArrayList

import lib.teacher.base.mvp.BaseTeacherView

import teacher.grade.bean.GradeBean
import teacher.grade.bean.GradeTypeBean

interface GradeMainEntente {

    interface IView : BaseTeacherView {
        fun updateGradeList(data: ArrayList<GradeBean>)
        fun updateGradeTypeList(data: ArrayList<GradeTypeBean>)
    }

    interface IModel {
        fun updateGradeType()
        fun updateGradeList(type:Int)
    }

}
