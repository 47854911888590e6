/*
 * Rewrites outgoing form-encoded POST requests so the server receives a fixed set of common fields
 * and device headers, and passes other requests through unchanged. intercept asks
 * canInjectIntoBody whether the body qualifies. It then uses bodyToString to turn both the
 * existing body and a FormBody of the extra fields into text. It joins the two with '&' and
 * rebuilds the request from the combined text before handing it to chain.proceed.
 */
package lib.common.net

import android.text.TextUtils

import java.io.IOException

import lib.common.base.BaseApplication
import lib.common.utils.LL

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import okio.Buffer

/*
    为表单 POST 请求追加公共参数和请求头
 */

class BaseParamsInterceptor : Interceptor {


    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()


        val request = originRequest.newBuilder()


        // Only bodies whose media subtype is x-www-form-urlencoded are touched, because the extra
        // fields are merged as raw key=value text.
        if (canInjectIntoBody(originRequest)) {
            val formBuilder = FormBody.Builder()


            formBuilder.add("os", "1")
            formBuilder.add("appid", "1005")
            formBuilder.add("version", "1.2.1")

            val append = formBuilder.build()

            val oldParamsStr = bodyToString(originRequest.body)

            // Adding new params
            var newParamsStr = ""

            // The separator is added only when old params exist, so a body 'a=1' becomes
            // 'a=1&os=1&…', while an empty body gets the appended fields with no leading '&'.
            newParamsStr += if (oldParamsStr.isNotEmpty()) {
                "$oldParamsStr&"
            } else {
                oldParamsStr
            }
            newParamsStr += bodyToString(append)

            // Assembling new request
            request
                .post(
                    newParamsStr.toRequestBody(
                        "application/x-www-form-urlencoded;charset=UTF-8".toMediaTypeOrNull()
                    )
                )

            request.addHeader("version", "1.2.1")

            // These header values are read from the application context on every injected request,
            // so they follow its current uid and device fields.
            request.addHeader("uid", BaseApplication.getBaseAppContext().uid)
            request.addHeader("brand", BaseApplication.getBaseAppContext().brand)
            request.addHeader("model", BaseApplication.getBaseAppContext().model)
            request.addHeader("systemVersion", BaseApplication.getBaseAppContext().systemVersion)
            request.addHeader("os", "1")
            LL.e("addHeader--->os=1，version:1.2.1，uid:${BaseApplication.getBaseAppContext().uid}，brand:${BaseApplication.getBaseAppContext().brand}" +
                    "，model:${BaseApplication.getBaseAppContext().model}，systemVersion:${BaseApplication.getBaseAppContext().systemVersion}")
        }

        return chain.proceed(request.build())
    }

    private fun canInjectIntoBody(request: Request?): Boolean {
        if (request == null) {
            return false
        }

        if (!TextUtils.equals(request.method, "POST")
        ) {
            return false
        }

        val body = request.body

        // A body without a content type cannot be recognised as a form, so it is left untouched.
        return if (body != null && body.contentType() != null) {
            TextUtils.equals(body.contentType()!!.subtype, "x-www-form-urlencoded")
        } else {
            false
        }

    }

    private fun bodyToString(request: RequestBody?): String {
        try {
            val buffer = Buffer()
            return if (request != null) {
                request.writeTo(buffer)
                buffer.readUtf8()
            } else {
                ""
            }
        } catch (e: IOException) {
            return "did not work"
        }

    }
}
