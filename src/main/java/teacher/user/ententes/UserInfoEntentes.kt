/*
 * Contract in which the model submits a UserInfoBean and the view learns the update succeeded.
 */
package teacher.user.ententes

import lib.teacher.base.mvp.BaseTeacherView

import teacher.user.bean.UserInfoBean

interface UserInfoEntentes {
    interface IModel {
        fun updateUserInfo(data: UserInfoBean)
    }

    interface IView : BaseTeacherView {
        fun updateWin()
    }
}
