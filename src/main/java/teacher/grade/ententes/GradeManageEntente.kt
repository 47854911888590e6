/*
 * Both model requests take the class id on each call. Each has a success callback on the view with
 * no arguments, and no failure callback is declared here.
 */
package teacher.grade.ententes

import lib.teacher.base.mvp.BaseTeacherView

interface GradeManageEntente {
    interface IModel {
        /**
         * 请求更新班级结束时间接口
         */
        fun updateGradeEndTime(gradeId: String, endTime: String)

        /**
         * 提交删除班级接口请求
         */
        fun submitDelete(gId: String)
    }

    interface IView : BaseTeacherView {
        /**
         * 更新班级结束时间接口正常回调
         */
        fun updateEndTimeSuccess()

        /**
         * 提交删除班级回调
         */
        fun deleteWin()
    }
}
