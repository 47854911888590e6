/*
 * Extended by GradeCreateEntente, GradeEditEntente and TaskDailyEntente. An integer class type
 * selects the levels, which arrive as a LevelListBean list or a LoadFailed message.
 */
package teacher.grade.ententes

import java.util.ArrayList

import lib.teacher.base.mvp.BaseTeacherView

import teacher.grade.bean.LevelListBean

interface LevelListEntente {
    interface IModel {
        /**
         * 请求年组相关数据接口
         */
        fun getLevelListData(classType :Int)
    }

    interface IView : BaseTeacherView {
        /**
         * 更新年组列表数据回调函数
         */
        fun updateLevelListData(data: ArrayList<LevelListBean>)

        fun LoadFailed(msg: String)
    }
}
