/*
 * Serializable user profile: the constructor takes name, sex, icon and channel fields, and the
 * body properties start at zero or empty and are set later.
 */
package lib.teacher.beans

import java.io.Serializable

data class UserInfoBean(
        var userName: String,
        var userSex: Int,
        var userIcon: String,
        var channelName: String,
        var channelLogo: String
) : Serializable {

    /**
     * Body properties are left out of the generated equals, hashCode, copy and toString.
     */
    var channelId: Int = 0
    var activityStutas: Int = 0
    var tipsNewestActivitys: Int = 0//是否有活动
    var activityUrl: String = ""

    var stageEvaluationNum: Int = 0//代阶段评序数
    var stageEvaluationStatus: Int = 0//代阶段评价
    var entranceEvaluationStatus: Int = 0//代入学评价

    var homeworkNameStatus: Int = 0
    var hasSetPassword: Int = 0
    var uid: String = ""

    var isTeachingCenter: Int = 0//是否有菜单
    var teachingCenterList: ArrayList<TeachingCenterData> = ArrayList()


    var channelNewLogo: String = ""

    /**
     * Only the value 1 counts as set; 0 or any other value gives false.
     */
    fun isSetPassword(): Boolean = hasSetPassword == 1
}
