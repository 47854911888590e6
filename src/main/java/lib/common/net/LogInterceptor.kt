/*
 * Logs each request and its response, including bodies, without consuming either stream. The
 * request body is copied into a scratch buffer and decoded with its declared charset, or UTF-8 if
 * none is declared. The response body is read by buffering the whole source and reading a clone,
 * so the caller still gets unread bytes. Elapsed time is measured around chain.proceed.
 */
package lib.common.net

import android.text.TextUtils

import java.net.URLDecoder
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

import lib.common.utils.LL

import okhttp3.Interceptor
import okhttp3.Response

import okio.Buffer

class LogInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val method: String
        var body = ""

        val request = chain.request()
        var requestContentType = ""
        val requestBody = request.body
        if (requestBody != null) {
            val sink = Buffer()
            requestBody.writeTo(sink)
            val requestType = requestBody.contentType()
            // The body text is decoded only when a content type is present; otherwise body stays
            // empty and is logged that way.
            if (requestType != null) {
                var charset = requestType.charset()
                if (charset == null) {
                    charset = Charset.forName("UTF-8")
                }
                body = sink.readString(charset!!)
                requestContentType = requestType.toString()
            }
        }
        method = request.method
        LL.d(javaClass.simpleName + String.format("发送请求->>>>>\nmethod：%s\ncontentType: %s\nurl：%s\nheaders: %s\nbody：%s", method, requestContentType, request.url, request.headers, if (!TextUtils.isEmpty(body)) decodeForLog(body) else body))

            // response.
        var responseBody: String? = ""
        val systemStartTime = System.nanoTime()
        val response = chain.proceed(request)
        val timeSpendInMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - systemStartTime)
        val body1 = response.body

        if (body1 != null) {
            val source = body1.source()
            // Requesting Long.MAX_VALUE pulls the entire response into the source buffer, and
            // reading a clone leaves that buffer intact for the real consumer.
            source.request(java.lang.Long.MAX_VALUE)
            val buffer = source.buffer()
            val contentType = body1.contentType()
            if (contentType != null) {
                var charset: Charset? = contentType.charset()
                if (charset == null) {
                    charset = Charset.forName("UTF-8")
                }
                responseBody = buffer.clone().readString(charset!!)
            }
        }
        LL.d(javaClass.simpleName + String.format("响应请求->>>>> %s%s %ss\n请求url：%s\n请求body：%s\n响应headers: %s\n响应body：%s", response.code, response.message, timeSpendInMillis, response.request.url, if (!TextUtils.isEmpty(body)) decodeForLog(body) else body, response.headers, responseBody))
        return response
    }

    /**
     * Form bodies are logged URL-decoded for readability; malformed percent escapes make
     * URLDecoder throw, and the raw text is logged instead.
     */
    private fun decodeForLog(text: String): String {
        return try {
            URLDecoder.decode(text)
        } catch (e: IllegalArgumentException) {
            text
        }
    }

}
