/*
 * Extends LessonListEntente. setData and setNewData take the class, book and level ids, while the
 * wrong-list requests pass only a lesson id, plus a section id for the new variant.
 */
package teacher.grade.ententes

import teacher.grade.bean.GradeWrongListData

interface GradeWrongEntente {
    interface IModel : LessonListEntente.IModel {
        fun setData(gradeId: String, bookId: String, levelId: String)
        fun setNewData(gradeId: String, bookId: String, levelId: String)

        /**
         * 请求更新错题列表接口
         */
        fun updateWrongList(lessonId: String)

        /**
         * 新鲁教请求更新错题列表接口
         */
        fun updateNewWrongList(lessonId: String, sectionId: String)
    }

    interface IView : LessonListEntente.IView {
        fun updateWrongList(data: GradeWrongListData)
        fun updateFailed(msg: String)
    }
}
