/*
 * Teacher presenter base holding its view plus the request fields os, appId and version.
 */
package lib.teacher.base.mvp

import lib.common.base.mvp.BasePresenter
import lib.teacher.base.BaseTeacherApplication

abstract class BaseTeacherPresenter<V : BaseTeacherView>(ui: V) : BasePresenter() {
    protected var mUI: V
    protected var os = 1
    protected val appId = "1005"
    protected var version: String

    init {
        this.mUI = ui
        // Copied once at construction, so later changes to the user's version are not seen here.
        this.version = BaseTeacherApplication.appContext.user.version
    }

}
