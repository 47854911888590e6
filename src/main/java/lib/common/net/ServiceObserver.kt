/*
 * Turns an RxJava stream of ServiceData envelopes into success and error callbacks on a BaseView.
 * onNext passes result to the abstract onComplete(data) when code equals APPConfig.NET_WIN_CODE,
 * and otherwise passes the error text and code to onError. onError(Throwable) unwraps
 * MJSONException codes and reports any other throwable as a network error.
 */
package lib.common.net

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import lib.common.base.mvp.BaseView
import lib.common.control.APPConfig

/*
    在Observer 的基础上, 对结果进行统一处理code , 并返回D
 */
abstract class ServiceObserver<D>(private val mView: BaseView) : Observer<ServiceData<out D>> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(tData: ServiceData<out D>) {
        if (tData.code == APPConfig.NET_WIN_CODE) {
            onComplete(tData.result)
        } else {
            if (tData.code != APPConfig.NET_WIN_CODE) {
                var errStr = tData.error
                // An empty error string is replaced with a generic load-failure message, so the
                // view still has a hint to show.
                if (errStr.isEmpty()) errStr = "加载失败"
                onError(errStr, tData.code)
            }
        }
    }

    override fun onError(e: Throwable) {
        if (e is MJSONException) {
            when (e.code) {
                // An MJSONException that carries the success code goes to onError4CodeWin, which
                // does nothing unless a subclass overrides it.
                APPConfig.NET_WIN_CODE -> {
                    onError4CodeWin()
                }
                APPConfig.WITHDRAW_ERR_CODE -> {
                    onError(e.data, e.code)
                }
                else -> {
                    onError(e.data, e.code)
                }
            }


        } else {
            onError("网络错误")
        }
    }

    override fun onComplete() {
    }


    protected abstract fun onComplete(data: D)


    protected open fun onError(errText: String, errCode: Int = -1) {
        mView.hideProgress()
        // USER_CODE_ERROR goes to userErr; every other code, including the default -1, is shown as
        // a hint.
        if (errCode == ApiException.USER_CODE_ERROR) {
            mView.userErr(errText)
        } else {
            mView.showHintText(errText, false, errCode)
        }

    }

    protected open fun onError4CodeWin() {

    }
}
