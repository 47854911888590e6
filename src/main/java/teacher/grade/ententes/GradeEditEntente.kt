/*
 * Edits an existing class on top of the LevelListEntente pair. The model renames it, changes its
 * book and level, adds a student by phone or transfers it by phone. The view has one success
 * callback per edit.
 */
package teacher.grade.ententes

interface GradeEditEntente {
    interface IModel : LevelListEntente.IModel {
        /**
         * 请求编辑班级名接口
         */
        fun updateGradeName(name: String)

        /**
         * 请求编辑课程接口
         */
        fun updateGradeBook(bookId: String, levelId: String)

        /**
         * 请求班级添加学员接口
         */
        fun addStudent(phone: String)

        /**
         * 请求班级移交接口
         */
        fun submitTransfer(phone: String)

        /**
         * None of the requests above take a class id, and this setter is the only way this
         * interface passes one in.
         */
        fun setGradeId(gId: String)
    }

    interface IView : LevelListEntente.IView {
        /**
         * 编辑课程回调函数
         */
        fun updateWin()

        /**
         * 添加学员回调函数
         */
        fun addWin()

        /**
         * 移交班级回调函数
         */
        fun transferWin()

        /**
         * 编辑班级名回调函数
         */
        fun updateClassNameSuccess(data: String)
    }
}
