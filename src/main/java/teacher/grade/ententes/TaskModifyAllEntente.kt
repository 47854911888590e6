/*
 * Batch correction. correctingHomework takes a uIds string plus audit text, score, goodHomework
 * value, homework id, comment picture and teacher comments, the same parameters as
 * TaskModifyEntente's single correction. The comment list arrives as a map from integer keys to
 * text.
 */
package teacher.grade.ententes

import lib.teacher.base.mvp.BaseTeacherView

import teacher.grade.bean.TaskStudentListBean

interface TaskModifyAllEntente {
    interface IModel {
        /**
         * 获取作业评语列表
         */
        fun getHomeworkCorrectionsContent()

        /**
         * 批量批改作业
         */
        fun correctingHomework(uIds: String, auditContent: String, score: Int, goodHomework: Int, homeworkId: Int, commentPicture: String, teacherComments: String, teacherCommentsTm: String)

        /**
         * 未完成总数
         */
        fun getNoAuditStudent(uids: String)
    }

    interface IView : BaseTeacherView {
        /**
         * 更新作业评语获取回调函数
         */
        fun getHomeworkCorrectionsContent(data: MutableMap<Int, String>)

        /**
         * 批量批改作业接口成功回调
         */
        fun correctingHomeworkSuc()

        /**
         * 未完成总数返回
         * @param data
         */
        fun getNoAuditStudentSuc(data: TaskStudentListBean)
    }
}
