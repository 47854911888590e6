/*
 * Fetches lesson lists for a book and level through GradeApi, sending the same user id, fixed
 * appId and class ids to either an older or a newer endpoint. The two loaders differ only in the
 * endpoint, the result type and the view callback: updataLesson receives a LessonWorkBean and
 * getLessonData receives a ResultBean.
 */
package teacher.grade.presenters

import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter

import teacher.grade.bean.LessonWorkBean
import teacher.grade.bean.ResultBean
import teacher.grade.ententes.ChooseLessonEntente
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

class ChooseLessonPresenter constructor(ui: ChooseLessonEntente.IView) : BaseTeacherPresenter<ChooseLessonEntente.IView>(ui), ChooseLessonEntente.IModel {

    private lateinit var mGrade: GradeApi
    private lateinit var userId: String

    /**
     * Must run before either loader, because both read these lateinit fields.
     */
    override fun initialized() {
        mGrade = ApiManage.instance.gradeApi()
        userId = BaseTeacherApplication.appContext.user.getUserId()
    }

    /**
     * 获取课本课程列表
     * **/
    override fun LoadLessonData(classIds: String,bookId:String,levelId:String) {
        // The inherited fixed appId fills the appid field; the caller's classIds are passed
        // separately.
        addSubscribe(
            mGrade.getBookLessonList(userId,appId,classIds,bookId,levelId), object: ServiceObserver<LessonWorkBean>(mUI){
                override fun onComplete(data: LessonWorkBean) {
                    mUI.hideProgress()
                    mUI.updataLesson(data)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    mUI.updataFailed(e.message.toString())
                }
            }
        )
    }

    /**
     * 获取课本课程列表 新接口
     * **/
    override fun getLessonData(classIds: String,bookId:String,levelId:String) {
        // Takes the same arguments in the same order as LoadLessonData, but sends them to the
        // newer endpoint.
        addSubscribe(
            mGrade.getNewBookLessonList(userId,appId,classIds,bookId,levelId), object: ServiceObserver<ResultBean>(mUI){
                override fun onComplete(data: ResultBean) {
                    mUI.hideProgress()
                    mUI.getLessonData(data)
                }

                // Errors from both loaders end in updataFailed with the message as text.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mUI.updataFailed(e.message.toString())
                }
            }
        )
    }
}
