package teacher.user.ententes

import lib.teacher.base.mvp.BaseTeacherView

import teacher.user.bean.MineBean

/**
 * Mine tab contract: the teacher's info request and the view that shows it.
 */
interface MineEntente {
    interface IModel {
        fun getUserInfo()
    }

    interface IView : BaseTeacherView {
        fun resetUserInfo(data: MineBean)
    }
}
