/*
 * Both task-list requests take the same class id and finished status. getTaskClassList feeds
 * updateClassList. Loaded pages come back through updateTaskList with an isFirstLoad flag, or
 * through addTaskList when more are loaded.
 */
package teacher.grade.ententes

import java.util.ArrayList

import lib.teacher.base.mvp.BaseTeacherView

import teacher.grade.bean.GradeBean
import teacher.grade.bean.TaskCheckBean

interface TaskCheckEntente {
    interface IModel {
        /**
         * 请求任务列表标签班级列表接口
         */
        fun getTaskClassList()

        /**
         * 任务列表加载更多请求
         */
        fun nextTaskList(classId: Int, finishedStatus: Int)

        /**
         * 请求任务列表接口
         */
        fun updateTaskList(classId: Int, finishedStatus: Int, isFirstLoad: Boolean)
    }

    interface IView : BaseTeacherView {
        /**
         * 更新标签班级列表回调函数
         */
        fun updateClassList(classList: ArrayList<GradeBean>)

        /**
         * 更新任务列表回调函数
         */
        fun updateTaskList(data: TaskCheckBean, isFirstLoad: Boolean)

        /**
         * 加载更多任务列表回调函数
         */
        fun addTaskList(data: TaskCheckBean)
    }
}
