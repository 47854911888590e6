/*
 * Pairs a model that submits a TaskAssignBean, with or without a section id, with a view that
 * hears of success or gets a failure message.
 */
package teacher.grade.ententes

import lib.teacher.base.mvp.BaseTeacherView

import teacher.grade.bean.TaskAssignBean

interface AssignWorkkEntente {
    interface IModel {
        fun submitNewWorkData(bean :TaskAssignBean,sectionId : Int)
        fun submitWorkData(bean :TaskAssignBean)
    }

    interface IView : BaseTeacherView {
        fun submitSuccess()
        fun updataFailed(msg: String)
    }
}
