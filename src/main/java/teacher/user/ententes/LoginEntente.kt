/*
 * Contract for login in which the model sends verification codes and logs in, and the view is told
 * of each outcome, including one carrying a phone number.
 */
package teacher.user.ententes

import lib.teacher.base.mvp.BaseTeacherView

interface LoginEntente {
    interface IModel {
        fun sendVerifyCode(phoneNum: String)
        fun login(userName: String, password: String)
    }

    interface IView : BaseTeacherView {
        fun sendVerifyCodeSuc()
        fun loginWin()
        fun loginWin2Register(phone: String)
    }
}
