/*
 * Base presenter shared by the homework correction screens. It sends the correction requests to
 * GradeApi and passes the results back to the view. Each call runs its network work off the main
 * thread through RxUtil.io_main and handles the result on the main thread. Each subscription is
 * added to compositeDisposable, which ties it to the presenter's lifetime. All calls use the
 * userId read when the presenter is created.
 */
package teacher.grade.v2.homework.correction

import android.annotation.SuppressLint

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.EmptyData
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.beans.OssPathBean

import teacher.grade.bean.TaskModifyReplyBean
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

/**
 * 作业批改基类p层
 */
abstract class HomeworkCorrectPresenter(private val view: HomeworkCorrectContract.View) : BasePresenter(view) {
    /**
     * Declared as var so a different API instance can be assigned.
     */
    var gradeApi: GradeApi = ApiManage.getInstance().gradeApi()

    /**
     * Read once when the presenter is built, so a user that changes later is not seen by this
     * presenter.
     */
    val userId: String = BaseTeacherApplication.getAppContext().user_2.userId

    /**
     * 获取图片上传Oss路径
     */
    @SuppressLint("CheckResult")
    fun getOssBean(type: Int) {
        // The type given by the caller is sent back with the result to cacheOssBean, so the view
        // can keep a separate path for each type.
        gradeApi.getUpdatePath(userId, type, 2)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<OssPathBean>(view) {
                    override fun onSuccess(result: OssPathBean) {
                        view?.cacheOssBean(type, result)
                    }

                    // A failure is ignored here: the view gets no callback and nothing is cached.
                    override fun onFailed(exception: ApiException) {
                    }
                })
                .let {
                    compositeDisposable.add(it)
                }
    }

    /**
     * 获取点评内容
     */
    @SuppressLint("CheckResult")
    fun getHomeworkCorrectionsContent() {
        gradeApi.getHomeworkCorrectionsContent(userId)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<TaskModifyReplyBean>(view) {
                    override fun onSuccess(result: TaskModifyReplyBean) {
                        // Builds a lookup from score to comment text. If two entries share a
                        // score, the later one in the list replaces the earlier one.
                        val resultMap = mutableMapOf<Int, String>()
                        result.correctionsContentList
                                .forEach {
                                    resultMap.put(it.score, it.correctionsContent)
                                }
                        view?.cacheCorrectionsContent(resultMap)
                    }

                    // As with getOssBean, a failure leaves the view with no cached comments and no
                    // callback.
                    override fun onFailed(exception: ApiException) {
                    }
                })
                .let {
                    compositeDisposable.add(it)
                }
    }

    /**
     * 批改
     */
    @SuppressLint("CheckResult")
    fun correctingHomework(uIds: String,
                           auditContent: String?,
                           score: Int,
                           goodHomework: Int,
                           homeworkId: Int,
                           commentPicture: String?,
                           teacherComments: String?,
                           teacherCommentsTm: String?) {
        // All the correction fields go out in one request. The view hears back only through
        // correctionSuccess or correctionFailed.
        gradeApi.correctingHomework(userId,
                uIds,
                auditContent,
                score,
                goodHomework,
                homeworkId,
                commentPicture,
                teacherComments,
                teacherCommentsTm)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<EmptyData>(view) {
                    override fun onSuccess(result: EmptyData) {
                        view?.correctionSuccess()
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.correctionFailed(exception)
                    }
                })
                .let {
                    // Adding the subscription here lets the presenter dispose of it later.
                    compositeDisposable.add(it)
                }
    }
}
