/*
 * Both model requests share class ids, book id and level id. The view gets a LessonWorkBean, a
 * nullable ResultBean, or a failure message.
 */
package teacher.grade.ententes

import lib.teacher.base.mvp.BaseTeacherView

import teacher.grade.bean.LessonWorkBean
import teacher.grade.bean.ResultBean

interface ChooseLessonEntente {
    interface IModel {
        fun getLessonData(classIds: String,bookId: String,levelId :String)
        fun LoadLessonData(classIds: String,bookId: String,levelId :String)
    }

    interface IView : BaseTeacherView {
        fun updataLesson(data: LessonWorkBean)
        fun getLessonData(data: ResultBean?)
        fun updataFailed(msg: String)
    }
}
