package teacher.main.presenters

import lib.teacher.base.mvp.BaseTeacherView
import lib.teacher.beans.CollegeGrowthData

/**
 * 主页
 *
 */
interface MainView : BaseTeacherView {

    /**获取成长学院数据成功*/
    fun onSuccessGrowthCollege(result: CollegeGrowthData)
}
