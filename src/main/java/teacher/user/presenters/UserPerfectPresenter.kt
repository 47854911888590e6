/*
 * Completes a new teacher's profile: it checks the name, sex and teacher number, then sends them
 * with the phone to UserApi. On completion the returned sid becomes the stored userId, the same
 * field LoginPresenter fills for finished accounts. The view then gets submitSuccess.
 */
package teacher.user.presenters

import android.text.TextUtils
import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter
import teacher.user.bean.LoginBean
import teacher.user.bean.UserPerfectBean
import teacher.user.ententes.UserPerfectEntente
import teacher.user.net.ApiManage
import teacher.user.net.UserApi

class UserPerfectPresenter(ui: UserPerfectEntente.IView) : BaseTeacherPresenter<UserPerfectEntente.IView>(ui), UserPerfectEntente.IModel {
    private lateinit var mUser: UserApi

    override fun initialized() {
        mUser = ApiManage.instance.userApi()
    }

    override fun submitDetail(data: UserPerfectBean) {
        if (!verifyData(data)){
            return
        }

        mUI.showProgress("数据校验中")
        addSubscribe(mUser.perfectUser(appId,data.phone,data.name,data.sex,data.teacherNum),
                object :ServiceObserver<LoginBean>(mUI){
                    override fun onComplete(data: LoginBean) {
                        mUI.hideProgress()
                        BaseTeacherApplication.appContext.user.userId = data.sid
                        mUI.submitSuccess()
                    }
                })
    }

    private fun verifyData(data: UserPerfectBean): Boolean{
        // Checks run in order and stop at the first failure. So a bean with both an empty name and
        // an empty teacher number shows only the name hint.
        return when {
            TextUtils.isEmpty(data.name) -> {
                mUI.showHintText("用户名不能为空")
                false
            }
            // As in UserInfoPresenter, -1 passes and only smaller values fail.
            data.sex < -1 -> {
                mUI.showHintText("性别不能为空")
                false
            }
            TextUtils.isEmpty(data.teacherNum) -> {
                mUI.showHintText("教师编号不能为空")
                false
            }
            else -> {
                true
            }
        }
    }

}
