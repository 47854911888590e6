/*
 * The model fetches homework lists by string class id through either of two requests. The view's
 * method of the same name takes the resulting GradeHomeworkBean list, not a class id.
 */
package teacher.grade.ententes

import java.util.ArrayList

import lib.teacher.base.mvp.BaseTeacherView

import teacher.grade.bean.GradeHomeworkBean

interface GradeHomeworkEntente {
    interface IModel {
        fun updateHomeworkList(classId: String)
        fun updateNewHomeworkList(classId: String)
    }

    /**
     * One callback serves both list requests.
     */
    interface IView : BaseTeacherView {
        fun updateHomeworkList(data: ArrayList<GradeHomeworkBean>)
    }
}
