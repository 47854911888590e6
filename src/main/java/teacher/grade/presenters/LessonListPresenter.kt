/*
 * Fetches the lessons of a book and level for the view, in one of two forms. getLessonList passes
 * a list of LessonBean to updateLessonListData. getNewLessonList passes a LuJiaoRankResponse to
 * updateNewLessonListData. Neither callback hides progress or overrides an error method.
 * initialized must run first to set the API handle and user id.
 */
package teacher.grade.presenters

import java.util.ArrayList

import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter
import teacher.grade.bean.LessonBean
import teacher.grade.bean.LuJiaoRankResponse
import teacher.grade.ententes.LessonListEntente
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

class LessonListPresenter(
    ui: LessonListEntente.IView
) : BaseTeacherPresenter<LessonListEntente.IView>(ui), LessonListEntente.IModel {

    private lateinit var mGrade: GradeApi
    private lateinit var userId: String

    override fun initialized() {
        mGrade = ApiManage.getInstance().gradeApi()!!
        userId = BaseTeacherApplication.appContext.user.userId
    }

    override fun getLessonList(bookId: String, levelId: String) {
        addSubscribe(
            mGrade.getLessonList(appId, userId, bookId, levelId),
            object : ServiceObserver<ArrayList<LessonBean>>(mUI) {
                override fun onComplete(data: ArrayList<LessonBean>) {
                    // The list goes to the view unchanged; an empty list is passed on as it is.
                    mUI.updateLessonListData(data)
                }
            }
        )
    }

    // 新旅教
    override fun getNewLessonList(
        bookId: String, levelId: String
    ) {
        // Takes the same arguments as getLessonList; only the endpoint, the response type and the
        // view callback differ.
        addSubscribe(
            mGrade.getNewLessonList(appId, userId, bookId, levelId),
            object : ServiceObserver<LuJiaoRankResponse>(mUI) {
                override fun onComplete(data: LuJiaoRankResponse) {
                    mUI.updateNewLessonListData(data)
                }

            }
        )
    }
}
