/*
 * Model and view contracts for an exam list: the model loads the list for a class id, and the view
 * receives the member list data or a failure message.
 */
package teacher.exam.entente

import lib.teacher.base.mvp.BaseTeacherView

import teacher.exam.beans.ExamGradeMembersListData

interface ExamListEntente {

    interface IModel {
        fun loadExamList(classId: Int)

    }

    interface IView : BaseTeacherView {
        fun getExamList(data: ExamGradeMembersListData)

        fun loadFailed(msg: String)

        override fun userErr(text: String) {
            super.userErr(text)
        }

    }
}
