/*
 * Defines the callbacks the presenter uses to report whether a password update succeeded or
 * failed.
 */
package teacher.user.v2.pwd.update

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

class UpdatePasswordContract {

    interface View : BaseView {

        fun success()

        fun failed(ex: ApiException)

    }
}
