/*
 * Presenter for correcting one student's homework. It inherits the shared correction calls and
 * adds one request that loads a student's finish data for a given homework. A success goes to
 * showHomeworkInfo and a failure goes to loadHomeworkInfoFailed.
 */
package teacher.grade.v2.homework.correction.each

import android.annotation.SuppressLint

import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil

import teacher.grade.bean.TaskModifyBean
import teacher.grade.v2.homework.correction.HomeworkCorrectPresenter

class EachCorrectionPresenter(private val view: Contract.EachView) : HomeworkCorrectPresenter(view) {
    /**
     * 获取作业数据
     */
    @SuppressLint("CheckResult")
    fun getHomeworkFinishInfo(homeworkId: Int, studentUid: String?) {
        // Sends the teacher userId from the base class along with the homework and the student.
        // studentUid may be null.
        gradeApi.getUserHomeworkFinishInfo(userId, homeworkId, studentUid)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<TaskModifyBean>(view) {
                    override fun onSuccess(result: TaskModifyBean) {
                        view?.showHomeworkInfo(result)
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.loadHomeworkInfoFailed(exception)
                    }
                })
                .let {
                    // Kept in the inherited compositeDisposable so it is disposed together with
                    // the base class requests.
                    compositeDisposable.add(it)
                }
    }
}
