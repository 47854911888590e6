/*
 * Sends a student submission to the server and hands the parsed SubmissionBean to the caller's
 * SubmissionData callback. Each call builds its own Retrofit client with RxJava2 and Gson support,
 * then adds the current user's id and version taken from the application. The request runs on the
 * IO scheduler and its result is delivered on the Android main thread. Errors are only logged, so
 * the callback never fires on failure.
 */
package teacher.exam.entente

import android.util.Log

import http.net.UrlConfig

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import lib.teacher.base.BaseTeacherApplication

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import teacher.exam.beans.SubmissionBean
import teacher.exam.contract.ITestingContract
import teacher.exam.http.ApiService

class TestingModelImpl:ITestingContract.ITestingModel{
    override fun getSubmissionResponse(gradeNum: Int, phone: String, studentName: String,
                                       studyYears: Int, classId: Int, param: ITestingContract.ITestingModel.SubmissionData) {
        val build = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(UrlConfig.baseUrl())
                .build()
        val service = build.create(ApiService::class.java)
        // Both values come from the application's user_2 at call time, so a user must be stored
        // before this runs.
        val userId = BaseTeacherApplication.appContext.user_2.userId
        val language = BaseTeacherApplication.appContext.user_2.version
        // The caller's five fields sit between fixed leading and trailing arguments that every
        // submission sends unchanged.
        val observable =   service.submissionData("1005", gradeNum,phone,studentName,studyYears,classId,
                userId, 1, language, 1)
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: Observer<SubmissionBean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    // Forwards each emitted bean to the callback on the main thread.
                    override fun onNext(t: SubmissionBean) {
                        param.addSubmissionData(t)
                    }

                    override fun onError(e: Throwable) {
                        Log.e("错了小明",e.message)
                    }

                })
    }


}
