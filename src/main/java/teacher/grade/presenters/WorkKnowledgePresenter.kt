/*
 * Fetches study-target knowledge data for a book, level and lesson and passes it to the view.
 * initialized() sets the API handle and user id first. The two load methods differ only in sending
 * version or a section id, and both feed updataKnowledge on success and updataFailed on error.
 */
package teacher.grade.presenters

import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter

import teacher.grade.bean.workKnowledgeBean
import teacher.grade.ententes.WorkKnowledgeEntente
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

//作业知识点的数据获取

class WorkKnowledgePresenter (ui:WorkKnowledgeEntente.IView): BaseTeacherPresenter<WorkKnowledgeEntente.IView>(ui), WorkKnowledgeEntente.IModel {

    private lateinit var mGrade: GradeApi
    /**
     * This stays null until initialized() runs; both requests send it, or "" when null.
     */
    private var userId: String? = null

    override fun initialized() {
        // The !! throws if gradeApi() returns null.
        mGrade = ApiManage.getInstance().gradeApi()!!
        userId = BaseTeacherApplication.appContext.user.getUserId()
    }
    override fun LoadKnowledgeData(bookId: String?, levelId:String?, lessonId: String?) {
        // Null ids are sent as empty strings rather than skipping the request.
        addSubscribe(mGrade.getStudyTarget(userId.orEmpty(),bookId.orEmpty(),levelId.orEmpty(),lessonId.orEmpty(),version)
            ,object :ServiceObserver<workKnowledgeBean>(mUI){
            override fun onComplete(data: workKnowledgeBean) {
                mUI.updataKnowledge(data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // When the error has no message, toString() on null gives the text "null".
                mUI.updataFailed(e.message.toString())
            }

        })
    }

    override fun LoadKnowNewedgeData(bookId: String?, levelId:String?, lessonId: String?,sectionId:String) {
        // sectionId is non-null and sent as is, in place of version.
        addSubscribe(mGrade.getStudyNewTarget(userId.orEmpty(),bookId.orEmpty(),levelId.orEmpty(),lessonId.orEmpty(),sectionId)
            ,object :ServiceObserver<workKnowledgeBean>(mUI){
            override fun onComplete(data: workKnowledgeBean) {
                mUI.updataKnowledge(data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                mUI.updataFailed(e.message.toString())
            }

        })
    }




}
