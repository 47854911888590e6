/*
 * Requests a student's test result for one homework and passes it to the view after hiding the
 * progress indicator. initialized() must run first, since it sets the API handle and the user id
 * that LoadTestResult reads.
 */
package teacher.grade.presenters

import android.util.Log

import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter

import teacher.grade.bean.TestResultBean
import teacher.grade.ententes.TestResultEntente
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

class TestResultPresenter(ui: TestResultEntente.IView):
    BaseTeacherPresenter<TestResultEntente.IView>(ui),TestResultEntente.IModel {
    private lateinit var mGrade: GradeApi
    private lateinit var  userId:String

    override fun initialized() {
        mGrade= ApiManage.getInstance().gradeApi()!!
        userId= BaseTeacherApplication.appContext.user.getUserId()
    }

    override fun LoadTestResult(homeworkId: Int, sid: String) {
        Log.e("tag","我自己的id：----------"+userId)
        // userId is only logged; the request sends sid, homeworkId and appId. With no onError
        // override here, failures are left to ServiceObserver.
        addSubscribe(mGrade.getTestResultInfo( sid,homeworkId,appId), object :ServiceObserver<TestResultBean>(mUI){
            override fun onComplete(data: TestResultBean) {
                mUI.hideProgress()
                mUI.getTestResult(data)
            }

        })
    }
}
