/*
 * Loads a grade's wrong list for a book, level and lesson. First, setData or setNewData stores the
 * grade, book and level ids and asks a nested LessonListPresenter for the lessons, which it
 * reports straight to the same view. The view then calls updateWrongList with a lesson, or
 * updateNewWrongList with a lesson and section; both read the stored ids. Both pass results to
 * updateWrongList and errors to updateFailed.
 */
package teacher.grade.presenters

import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter
import teacher.grade.bean.GradeWrongListData
import teacher.grade.ententes.GradeWrongEntente
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

class GradeWrongPresenter(
    ui: GradeWrongEntente.IView
) : BaseTeacherPresenter<GradeWrongEntente.IView>(ui), GradeWrongEntente.IModel {

    private lateinit var mGrade: GradeApi
    private lateinit var userId: String
    /**
     * Built on the same ui, so the view must also implement LessonListEntente.IView. Lesson
     * results reach the view directly from this presenter rather than through this class.
     */
    private val mLessonListPresenter = LessonListPresenter(ui)
    /**
     * These three ids are written by setData or setNewData and read by both wrong-list requests.
     * Each new call overwrites them.
     */
    private var mGradeId = ""
    private var mBookId = ""
    private var mLevelId = ""

    override fun initialized() {
        mGrade = ApiManage.getInstance().gradeApi()!!
        userId = BaseTeacherApplication.appContext.user.userId
    }

    /**
     * The ids are stored before the lesson fetch because updateWrongList reads them later. Call
     * this or setNewData before any wrong-list request.
     */
    override fun setData(gradeId: String, bookId: String, levelId: String) {
        mGradeId = gradeId
        mBookId = bookId
        mLevelId = levelId
        getLessonList(bookId, levelId)
    }

    /**
     * Works like setData but fetches lessons through getNewLessonList instead of getLessonList.
     */
    override fun setNewData(gradeId: String, bookId: String, levelId: String) {
        mGradeId = gradeId
        mBookId = bookId
        mLevelId = levelId
        getNewLessonList(bookId, levelId)
    }


    override fun getNewLessonList(bookId: String, levelId: String) {
        mLessonListPresenter.getNewLessonList(bookId, levelId)
    }

    override fun getLessonList(bookId: String, levelId: String) {
        mLessonListPresenter.getLessonList(bookId, levelId)
    }

    override fun updateWrongList(lessonId: String) {
        addSubscribe(
            mGrade.getWrongList4Grade(appId, userId, mBookId, mLevelId, lessonId, mGradeId),
            object : ServiceObserver<GradeWrongListData>(mUI) {
                override fun onComplete(data: GradeWrongListData) {
                    mUI.updateWrongList(data)
                }

                // super.onError runs first so the base observer keeps its own handling. The view
                // then gets the message; a null message becomes the text "null" through toString.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mUI.updateFailed(e.message.toString())
                }
            }
        )
    }

    //新旅教
    override fun updateNewWrongList(lessonId: String, sectionId: String) {
        // Differs from updateWrongList only by the extra sectionId, which is sent between lessonId
        // and the grade id.
        addSubscribe(
            mGrade.getNewWrongList4Grade(
                appId,
                userId,
                mBookId,
                mLevelId,
                lessonId,
                sectionId,
                mGradeId
            ),
            object : ServiceObserver<GradeWrongListData>(mUI) {
                override fun onComplete(data: GradeWrongListData) {
                    mUI.updateWrongList(data)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    mUI.updateFailed(e.message.toString())
                }
            }
        )
    }
}
