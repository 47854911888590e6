/*
 * Corrects one student's homework. updateModifyData loads a TaskModifyBean by homework id and
 * student uid, and the comment list comes as a map from integer keys to text. correctingHomework
 * submits the correction, and its success callback carries no data.
 */
package teacher.grade.ententes

import lib.teacher.base.mvp.BaseTeacherView

import teacher.grade.bean.TaskModifyBean

interface TaskModifyEntente {
    interface IModel {
        /**
         * 作业详情评定
         */
        fun updateModifyData(homeworkId: Int, studentUid: String)

        /**
         * 获取作业评语列表
         */
        fun getHomeworkCorrectionsContent()

        /**
         * 批改作业
         */
        fun correctingHomework(uIds: String, auditContent: String, score: Int, goodHomework: Int, homeworkId: Int, commentPicture: String, teacherComments: String, teacherCommentsTm: String)
    }

    interface IView : BaseTeacherView {
        /**
         * 更新作业评定数据回调函数
         */
        fun updateModifyData(data: TaskModifyBean)

        /**
         * 更新作业评语获取回调函数
         */
        fun getHomeworkCorrectionsContent(data: MutableMap<Int, String>)

        /**
         * 批改作业接口成功回调
         */
        fun correctingHomeworkSuc()
    }
}
