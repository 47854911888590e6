/*
 * Loads the grade and textbook-version list for a type and class type and hands it to the view;
 * initialized() must run first to set the lateinit API and user id.
 */
package teacher.grade.presenters

import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter

import teacher.grade.bean.BookGradeBean
import teacher.grade.ententes.ChooseGradeEntente
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

class ChooseGradePresenter constructor(ui: ChooseGradeEntente.IView) : BaseTeacherPresenter<ChooseGradeEntente.IView>(ui), ChooseGradeEntente.IModel {

    private lateinit var mGrade: GradeApi
    private lateinit var userId: String

    override fun initialized() {
        mGrade = ApiManage.instance.gradeApi()
        userId = BaseTeacherApplication.appContext.user.getUserId()
    }

    /**
     * 获取班级作业年级版本
     * **/
    override fun LoadGradeData(type: Int, classType: String) {
        // The inherited appId is the same fixed value AssignWorkPresenter sends as fAppId; here it
        // fills the appid field.
        addSubscribe(
            mGrade.getBookGradeList(userId,type,appId,classType), object: ServiceObserver<BookGradeBean>(mUI){
                // Success hides the progress indicator before passing the whole BookGradeBean to
                // updataGrade.
                override fun onComplete(data: BookGradeBean) {
                    mUI.hideProgress()
                    mUI.updataGrade(data)
                }

                // After the base handler runs, the view gets the error message as text, which is
                // the string null when the throwable has no message.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mUI.updataFailed(e.message.toString())
                }
            }
        )
    }
}
