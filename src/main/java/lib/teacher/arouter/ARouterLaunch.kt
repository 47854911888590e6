package lib.teacher.arouter

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Navigation to the feature screens by route path (lib.teacher cannot name their classes).
 */
object ARouterLaunch {
    const val LOGIN = "/user/login/a"
    const val ADD_PASSWORD = "/user/pwd/add/a"
    const val MAIN = "/main/a"
    const val CHOOSE_GRADE = "/grade/choose/a"

    fun toLoginActivity() {
        ARouter.getInstance().build(LOGIN).navigation()
    }

    /**
     * The login screen as the only one left (after logout).
     */
    fun toLoginActivityClearTop() {
        ARouter.getInstance().build(LOGIN)
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation()
    }

    fun toMainActivity() {
        ARouter.getInstance().build(MAIN).navigation()
    }

    fun toAddPwdActivity() {
        ARouter.getInstance().build(ADD_PASSWORD).navigation()
    }

    /**
     * @param type ENTER_TEXT: 0 homework, 1 stage test
     * @param classType "0" formal classes, "3" experience classes
     * @param homeworkNameStatus nameStatus
     */
    fun toChooseGradeList(type: Int, classType: String, homeworkNameStatus: Int) {
        ARouter.getInstance().build(CHOOSE_GRADE)
            .withInt("ENTER_TEXT", type)
            .withString("classType", classType)
            .withInt("nameStatus", homeworkNameStatus)
            .navigation()
    }
}
