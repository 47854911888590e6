/*
 * Callbacks through which IndexPresenter delivers each successful request result, one method per
 * request; getUserInfo receives only the userInfo part of the response.
 */
package teacher.main.v2.tab.index

import lib.common.base.v2.mvp.BaseView
import lib.teacher.beans.CheckGradeBean
import lib.teacher.beans.ExpiredClassData
import lib.teacher.beans.GradeListData
import lib.teacher.beans.UserInfoBean
import lib.teacher.beans.VersionBean

interface IndexView : BaseView {

    fun getUserInfo(userInfo: UserInfoBean)
    fun getGradeType(data: CheckGradeBean)
    fun getExamGrade(data: GradeListData)
    fun updateAPK(data: VersionBean)
    fun onSuccessExpiredClass(data: ExpiredClassData)

}
