/*
 * Requests the no-audit student list for the given uids and passes the result to a
 * Contract.FastView. getNoAuditStudent uses the inherited gradeApi and userId. Its observer sends
 * either the list or the failure back to the view. The subscription is stored in the inherited
 * compositeDisposable.
 */
package teacher.grade.v2.homework.correction.fast

import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import teacher.grade.bean.TaskStudentListBean
import teacher.grade.v2.homework.correction.HomeworkCorrectPresenter

class FastCorrectionPresenter(private val view: Contract.FastView) : HomeworkCorrectPresenter(view) {

    fun getNoAuditStudent(uids: String) {
        val subscribe = gradeApi
                .getNoAuditStudent(userId, uids)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<TaskStudentListBean>(view) {
                    override fun onSuccess(result: TaskStudentListBean) {
                        this@FastCorrectionPresenter.view?.loadStudentListSuccess(result.studentList)
                    }

                    override fun onFailed(exception: ApiException) {
                        this@FastCorrectionPresenter.view?.loadStudentListFailed(exception)
                    }
                })

        // Adding the subscription to the shared composite lets it be disposed together with the
        // presenter's other requests.
        compositeDisposable.add(subscribe)
    }

}
