/*
 * Presenter that loads grade types and per-type grade lists from GradeApi and passes each result
 * to the view. initialized() must run first to set the API and user id. Each update call then
 * subscribes to a request through addSubscribe, and on completion hides the progress indicator and
 * hands the list to mUI.
 */
package teacher.grade.presenters

import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter
import teacher.grade.bean.GradeListData
import teacher.grade.bean.GradeTypeListData
import teacher.grade.ententes.GradeMainEntente
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

class GradeMainPresenter(ui: GradeMainEntente.IView) : BaseTeacherPresenter<GradeMainEntente.IView>(ui), GradeMainEntente.IModel {

    private lateinit var mGrade: GradeApi
    private lateinit var userId: String
    /**
     * Both lateinit fields are set here. Calling either update method before this throws
     * UninitializedPropertyAccessException, and a null gradeApi() fails at once through !!.
     */
    override fun initialized() {
        mGrade = ApiManage.getInstance().gradeApi()!!
        userId = BaseTeacherApplication.appContext.user.getUserId()
    }

    override fun updateGradeType() = addSubscribe(mGrade.getGradeTypeList(), object : ServiceObserver<GradeTypeListData>(mUI) {
        override fun onComplete(data: GradeTypeListData) {
            mUI.hideProgress()
            mUI.updateGradeTypeList(data.classTypeList)
        }
    })

    override fun updateGradeList(type: Int) = addSubscribe(mGrade.getGradeList(userId, type), object : ServiceObserver<GradeListData>(mUI) {

        override fun onComplete(data: GradeListData) {
            mUI.hideProgress()
            mUI.updateGradeList(data.classList)
        }
    })
}
