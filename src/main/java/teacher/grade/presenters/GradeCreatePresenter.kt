/*
 * Drives a class-creation screen: it checks a GradeBean locally, posts it to the grade API, and
 * also fetches the grade list and the class-type list for the view. initialized() must run first,
 * because it fills the lateinit API handle and user id that every request reads. Level lists are
 * handed to a LevelListPresenter built on the same view. Each request goes through addSubscribe
 * with a ServiceObserver whose callbacks hide progress and pass results to mUI.
 */
package teacher.grade.presenters

import android.text.TextUtils

import lib.common.net.EmptyData
import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter

import teacher.grade.bean.GradeBean
import teacher.grade.bean.GradeListData
import teacher.grade.bean.GradeTypeListData
import teacher.grade.ententes.GradeCreateEntente
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

class GradeCreatePresenter(ui: GradeCreateEntente.IView) : BaseTeacherPresenter<GradeCreateEntente.IView>(ui), GradeCreateEntente.IModel {

    /**
     * Set in initialized(). A null from gradeApi() throws there rather than on a later request,
     * and any use before initialized() throws UninitializedPropertyAccessException.
     */
    private lateinit var mGrade: GradeApi
    private lateinit var userId: String

    private val mLevelListPresenter = LevelListPresenter(ui)

    override fun initialized() {
        mGrade = ApiManage.getInstance().gradeApi() ?: throw NullPointerException()
        userId = BaseTeacherApplication.appContext.user.getUserId()
    }

    override fun getLevelListData(classType: Int) {
        mLevelListPresenter.getLevelListData(classType)
    }

    override fun checkExamGrade(classType: Int) {
        addSubscribe(mGrade.getGradeList(userId = userId, classType = classType), object : ServiceObserver<GradeListData>(mUI) {
            override fun onComplete(data: GradeListData) {
                mUI.hideProgress()
                mUI.checkGrade(data)
            }
        })
    }

    override fun updateGradeType() {
        addSubscribe(mGrade.getGradeTypeList(userId = userId), object : ServiceObserver<GradeTypeListData>(mUI) {
            override fun onComplete(data: GradeTypeListData) {
                mUI.hideProgress()
                mUI.updateGradeTypeList(data.classTypeList)
            }
        })
    }

    override fun submitCreate(data: GradeBean) {
        // The request is sent only when verifyData passes. Otherwise verifyData has already shown
        // a field hint, and updateFailed then also gets a fixed message.
        if (verifyData(data)) addSubscribe(mGrade.createGrade(
                appId = appId,
                userId = userId,
                className = data.className,
                bookId = data.bookId,
                levelId = data.levelId,
                classType = data.classType,
                weeks = data.weeks,
                version = version
        ), object : ServiceObserver<EmptyData>(mUI) {
            override fun onComplete(data: EmptyData) {
                mUI.hideProgress()
                mUI.createWin()
            }

            override fun onError4CodeWin() {
                mUI.hideProgress()
                mUI.createWin() // an error code here is still treated as a successful creation
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Calling toString() on a null message gives the text "null", so the view always
                // gets a string.
                mUI.updateFailed(e.message.toString())
            }
        }) else mUI.updateFailed("验证失败") // 验证失败
    }

    private fun verifyData(data: GradeBean): Boolean {
        // Branches are checked in order and only the first failing field gets a hint; bookId and
        // levelId share one hint. Weeks is required only when classType is 3: classType 3 with
        // weeks 0 returns false, while classType 2 with weeks 0 passes.
        when {
            TextUtils.isEmpty(data.className) -> mUI.showHintText("班级名称不能为空")
            TextUtils.isEmpty(data.bookId) -> mUI.showHintText("教材不能为空")
            TextUtils.isEmpty(data.levelId) -> mUI.showHintText("教材不能为空")
            data.classType == 3 && data.weeks == 0 -> mUI.showHintText("开班周期不能为空")
            else -> return true
        }
        return false
    }
}
