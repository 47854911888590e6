/*
 * Callbacks for the module-choosing presenter: one success callback for each list variant and one
 * shared failure callback.
 */
package teacher.grade.v2.homework.assign.module

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

import teacher.grade.bean.TaskAssignModuleListBean

interface HomeworkChooseModuleView : BaseView {
    fun showModuleList(data: TaskAssignModuleListBean)
    fun showBaoweiModuleList(data: TaskAssignModuleListBean)
    fun loadModuleListFailed(exception: ApiException)
}
