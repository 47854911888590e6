/*
 * Backs a class-editing screen that can rename the class, change its book and level, add a student
 * by phone and transfer the class to another user by phone. setGradeId stores the class id that
 * all four requests send as classId, so it should be called before them, and initialized() must
 * run before any request. On the onError4CodeWin path each request only hides progress, so the
 * view learns of success only through that request's own callback.
 */
package teacher.grade.presenters

import lib.common.net.EmptyData
import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter

import teacher.grade.ententes.GradeEditEntente
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

class GradeEditPresenter(ui: GradeEditEntente.IView) : BaseTeacherPresenter<GradeEditEntente.IView>(ui), GradeEditEntente.IModel {

    private lateinit var mGrade: GradeApi
    private lateinit var userId: String

    private val mLevelListPresenter = LevelListPresenter(ui)

    /**
     * Empty until setGradeId is called; every request sends this value as classId.
     */
    private var gradeId: String = ""

    override fun initialized() {
        mGrade = ApiManage.getInstance().gradeApi() ?: throw NullPointerException()
        userId = BaseTeacherApplication.appContext.user.getUserId()
    }

    override fun getLevelListData(classType: Int) {
        mLevelListPresenter.getLevelListData(classType)
    }

    override fun setGradeId(gId: String) {
        gradeId = gId
    }

    override fun updateGradeName(name: String) {
        addSubscribe(mGrade.updateGrade(
                appId = appId,
                userId = userId,
                className = name,
                classId = gradeId,
                version = version
        ), object : ServiceObserver<EmptyData>(mUI) {

            override fun onComplete(data: EmptyData) {
                mUI.hideProgress()
                // Reports the name that was passed in, not anything read from the response.
                mUI.updateClassNameSuccess(name)
            }

            override fun onError4CodeWin() {
                mUI.hideProgress()
            }
        })
    }

    override fun updateGradeBook(bookId: String, levelId: String) {
        // Book and level are sent together in one update; no className is passed here.
        addSubscribe(mGrade.updateGrade(
                appId = appId,
                userId = userId,
                classId = gradeId,
                bookId = bookId,
                version = version,
                levelId = levelId
        ), object : ServiceObserver<EmptyData>(mUI) {

            override fun onComplete(data: EmptyData) {
                mUI.hideProgress()
                mUI.updateWin()
            }

            override fun onError4CodeWin() {
                mUI.hideProgress()
            }
        })
    }

    override fun addStudent(phone: String) {
        // Sends os in addition to the fields the other requests pass.
        addSubscribe(mGrade.addStudent(appId = appId, userId = userId, classId = gradeId, anotherUserPhone = phone, os = os, version = version), object : ServiceObserver<EmptyData>(mUI) {

            override fun onComplete(data: EmptyData) {
                mUI.hideProgress()
                mUI.addWin()
            }

            override fun onError4CodeWin() {
                mUI.hideProgress()
            }
        })
    }

    override fun submitTransfer(phone: String) {
        // Unlike the other edit requests, this one sends no version.
        addSubscribe(mGrade.transferGrade(appId = appId, userId = userId, anotherUserPhone = phone, classId = gradeId), object : ServiceObserver<EmptyData>(mUI) {
            override fun onComplete(data: EmptyData) {
                mUI.hideProgress()
                mUI.transferWin()
            }

            override fun onError4CodeWin() {
                mUI.hideProgress()
            }
        })
    }
}
