/*
 * Sends MainApi requests for the current user and passes each successful result to a matching
 * IndexView callback. Every public method takes the same path: it builds a local AbstractObserver
 * subclass, applies RxUtil.io_main() with compose, subscribes, and adds the subscription to the
 * inherited compositeDisposable. The methods do not depend on one another and can be called in any
 * order, and their results arrive independently. Only loadUserInfo touches shared state, by
 * writing to TeacherGlobal, and every onFailed body here is empty.
 */
package teacher.main.v2.tab.index

import io.reactivex.disposables.Disposable

import lib.common.base.v2.mvp.BasePresenter
import lib.common.base.v2.mvp.BaseView
import lib.common.control.TeacherGlobal
import lib.common.net.ApiException
import lib.common.net.EmptyData
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.beans.CheckGradeBean
import lib.teacher.beans.ExpiredClassData
import lib.teacher.beans.GradeListData
import lib.teacher.beans.MineBean
import lib.teacher.beans.VersionBean

import teacher.main.net.ApiManage
import teacher.main.net.MainApi

class IndexPresenter(private val view: IndexView) : BasePresenter(view) {

    private var disposable: Disposable? = null
    /**
     * Resolved once per presenter; the !! throws a NullPointerException during construction if
     * mainApi() returns null.
     */
    private val userApi: MainApi = ApiManage.instance.mainApi()!!
    /**
     * Read once when the presenter is built, so every request below sends that user id even if the
     * application's user changes later.
     */
    private val userId = (BaseTeacherApplication.appContext).user.userId

    fun loadUserInfo() {

        // Declared locally, so each call creates a fresh observer; only the success path reaches
        // the view, and onFailed does nothing here.
        class UserInfoObserver(view: BaseView) : AbstractObserver<MineBean>(view) {
            override fun onSuccess(result: MineBean) {
                // Besides calling the view, this stores the flag in the global
                // TeacherGlobal.organizationType, where other code can read it.
                TeacherGlobal.organizationType = result.isSuZhouXDFAccount
                // Only the userInfo part of the response is handed to the view; the rest of
                // MineBean is not passed on.
                view?.getUserInfo(result.userInfo)
            }

            override fun onFailed(exception: ApiException) {
            }
        }

        // The subscription goes into the inherited compositeDisposable instead of a field, so
        // several requests can be pending at once.
        compositeDisposable.add(userApi.getUserInfo(userId)
                .compose(RxUtil.io_main())
                .subscribeWith(UserInfoObserver(view)))
    }


    fun checkGrade() {
        class CheckGradeObserver(view: BaseView) : AbstractObserver<CheckGradeBean>(view) {
            override fun onSuccess(result: CheckGradeBean) {
                view?.getGradeType(result)
            }

            override fun onFailed(exception: ApiException) {

            }

        }
        compositeDisposable.add(userApi.checkGradeType(userId)
                .compose(RxUtil.io_main())
                .subscribeWith(CheckGradeObserver(view)))
    }

    /**
     * classType is passed unchanged to getGradeList along with the stored user id.
     */
    fun createExamGrade(classType: Int) {
        class ExamGradeObserver(view: BaseView) : AbstractObserver<GradeListData>(view) {
            override fun onSuccess(result: GradeListData) {
                view?.getExamGrade(result)
            }

            override fun onFailed(exception: ApiException) {
            }
        }
        compositeDisposable.add(userApi.getGradeList(userId, classType)
                .compose(RxUtil.io_main())
                .subscribeWith(ExamGradeObserver(view)))
    }


    fun checkVersion(version: String) {
        class VersionObserver(view: BaseView) : AbstractObserver<VersionBean>(view) {
            override fun onSuccess(result: VersionBean) {
                view?.updateAPK(result)
            }

            override fun onFailed(exception: ApiException) {
            }

        }
        // The request takes no arguments, and its result goes to updateAPK unchanged.
        compositeDisposable.add(userApi.getVersionInfo()
                .compose(RxUtil.io_main())
                .subscribeWith(VersionObserver(view)))

    }

    /**
     * The result is not used: both observer callbacks are empty, so nothing is reported back to
     * the view.
     */
    fun startApp() {

        class StartAppObserver(view: BaseView) : AbstractObserver<EmptyData>(view) {
            override fun onFailed(exception: ApiException) {

            }

            override fun onSuccess(result: EmptyData) {

            }

        }
        compositeDisposable.add(userApi.startApp(userId)
                .compose(RxUtil.io_main())
                .subscribeWith(StartAppObserver(view)))
    }


    fun getExpiredClass() {
        class ExpiredClassObserver(view: BaseView) : AbstractObserver<ExpiredClassData>(view) {
            override fun onSuccess(result: ExpiredClassData) {
                view?.onSuccessExpiredClass(result)
            }

            override fun onFailed(exception: ApiException) {

            }

        }
        compositeDisposable.add(userApi.getExpiredClass(userId)
                .compose(RxUtil.io_main())
                .subscribeWith(ExpiredClassObserver(view)))
    }


}
