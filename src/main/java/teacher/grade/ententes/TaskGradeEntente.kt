/*
 * Grades an assigned homework. The model fetches its detail by class id, homework id and lesson
 * name, with a variant that adds an integer section id. It can also look up unfinished students,
 * remind them, or withdraw the homework. Student ids travel as one uids string in both the lookup
 * and the reminder.
 */
package teacher.grade.ententes

import lib.teacher.base.mvp.BaseTeacherView

import teacher.grade.bean.TaskDetailBean
import teacher.grade.bean.TaskStudentListBean

interface TaskGradeEntente {
    interface IModel {
        /**
         * 任务批改获取作业详情
         */
        fun updateTaskDetail(classId: Int, homeworkId: Int, lessonName: String)

        /**
         * 任务批改获取作业详情新鲁教
         */
        fun updateNewTaskDetail(classId: Int, homeworkId: Int, lessonName: String, sectionId: Int)

        /**
         * 任务批改获取未完成学生列表
         */
        fun getNoAuditStudent(uids: String)

        /**
         * 提醒学生做作业
         */
        fun remindStudentToHomework(uids: String)

        /**
         * 撤回作业
         */
        fun withdrawHomework(homeworkId: Int)
    }

    interface IView : BaseTeacherView {
        /**
         * 更新作业详情回调函数
         */
        fun updateTaskDetail(data: TaskDetailBean)

        /**
         * 批改作业成功
         */
        fun correctSuc(data: TaskStudentListBean)

        /**
         * 提醒作业接口成功回调
         */
        fun supervisionSuc()

        /**
         * 撤回作业接口成功回调的result值
         */
        fun withdrawResult(result: Boolean)
    }
}
