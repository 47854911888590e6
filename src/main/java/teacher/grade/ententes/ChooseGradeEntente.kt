/*
 * The model loads grade data by a numeric type and a string class type. The view receives a
 * BookGradeBean or a failure message.
 */
package teacher.grade.ententes

import lib.teacher.base.mvp.BaseTeacherView

import teacher.grade.bean.BookGradeBean

interface ChooseGradeEntente {
    interface IModel {
        fun LoadGradeData(type: Int,classType:String)
    }

    interface IView : BaseTeacherView {
        fun updataGrade(data: BookGradeBean)
        fun updataFailed(msg: String)
    }
}
