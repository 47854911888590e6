/*
 * Contract in which the model submits a UserPerfectBean and the view is told on success.
 */
package teacher.user.ententes

import lib.teacher.base.mvp.BaseTeacherView

import teacher.user.bean.UserPerfectBean

interface UserPerfectEntente {
    interface IModel {
        fun submitDetail(data: UserPerfectBean)
    }

    interface IView : BaseTeacherView {
        fun submitSuccess()

    }
}
