/*
 * Turns each ServiceData response into a call to onSuccess or onFailed, and maps stream errors to
 * ApiException codes with user-facing messages. Code 200 passes the result on; a user-code error
 * asks the view to handle remote login; a version-upgrade code calls onFailed and then tells the
 * view.
 */
package lib.common.net.v2

import android.text.TextUtils

import com.google.gson.JsonParseException

import io.reactivex.observers.DisposableObserver

import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import lib.common.net.MJSONException
import lib.common.net.ServiceData

import retrofit2.HttpException

abstract class AbstractObserver<R>(private val view: BaseView?) : DisposableObserver<ServiceData<out R>>() {

    override fun onNext(t: ServiceData<out R>) {
        when (t.code) {
            200 -> {
                onSuccess(t.result)
            }

            ApiException.USER_CODE_ERROR -> {
                // onFailed is not called here, so subclasses get no callback for this code.
                view?.remoteLogin(t.error)
            }

            ApiException.VERSION_UPGRADE -> {
                // An empty or null error falls back to a default upgrade prompt, so errMsg!!
                // cannot fail.
                val errMsg = if (TextUtils.isEmpty(t.error)) "版本过低，请升级到最新版本" else t.error
                onFailed(ApiException(t.code, errMsg!!))
                view?.versionUpgrade(errMsg)
            }

            else -> onFailed(ApiException(t.code, t.error))
        }
    }

    abstract fun onSuccess(result: R)

    abstract fun onFailed(exception: ApiException)

    override fun onError(e: Throwable) {
        // Checks run in order; an HTTP error of any status is reported as NOT_FOUND with its
        // status message.
        if (e is HttpException) {
            onFailed(ApiException(ApiException.NOT_FOUND, e.message()))
        } else if (e is JsonParseException || e is MJSONException) {
            onFailed(ApiException(ApiException.PARSE_JSON_EXCEPTION, "解析异常"))
        } else if (e is UnknownHostException || e is TimeoutException || e is SocketTimeoutException) {
            onFailed(ApiException(ApiException.REQUEST_TIMEOUT, "网络正在开小差"))
        } else {
            onFailed(ApiException(ApiException.UN_KNOW, "加载失败"))
        }
    }

    override fun onComplete() {

    }
}
