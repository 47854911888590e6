/*
 * Holds one OSS client, built lazily with the app's base URL as endpoint and an STS token URL for
 * credentials, and runs asynchronous uploads and downloads on it. Each upload joins objectKey and
 * fileName into the object key, forwards progress to the caller's Callback, and on success reports
 * a URL for that key; failures report the exception messages. The download reads the whole object
 * into memory and gives it to the Callback as a string. Every call returns the SDK task to the
 * caller.
 */
package lib.common.net.oss

import android.content.Context

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.GetObjectRequest
import com.alibaba.sdk.android.oss.model.GetObjectResult
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult

import android.util.Log

import http.net.UrlConfig

import java.io.ByteArrayOutputStream
import java.io.IOException

class OssUtils {

    companion object {
        /**
         * Read only when the singleton is built, so the client keeps the value it had at that
         * moment.
         */
        var STS_SERVER = UrlConfig.baseUrl() + "/account/utils/getSTSToken"
            private set
        // the object store sits on the app's server too (objects at /<bucket>/<key>)
        val ENDPOINT = UrlConfig.baseUrl()

        @Volatile
        private var instance: OssUtils? = null

        /**
         * Double-checked locking: the outer check skips the lock once built, and the inner one
         * stops two threads that both saw null from each building a client. Only the first
         * caller's context is used; later ones are ignored.
         */
        fun getInstance(context: Context): OssUtils {
            if (instance == null) {
                synchronized(OssUtils::class.java) {
                    if (instance == null) {
                        instance = OssUtils(context)
                    }
                }
            }
            return instance!!
        }
    }

    private var oss: OSS

    private constructor(context: Context) {
        val credentialProvider = OSSAuthCredentialsProvider(STS_SERVER)
        val conf = ClientConfiguration().apply {
            connectionTimeout = 15 * 1000 // 连接超时
            socketTimeout = 15 * 1000 // socket超时
            maxConcurrentRequest = 5 // 最大并发请求数
            maxErrorRetry = 2 // 失败后最大重试次数
        }
        // applicationContext keeps the long-lived singleton from holding on to an Activity.
        oss = OSSClient(context.applicationContext, ENDPOINT, credentialProvider, conf)
    }

    fun uploadFile(
            bucketName: String?,
            objectKey: String?,
            callback: Callback,
            fileName: String?,
            filePath: String?
    ): OSSAsyncTask<*> {
        // The key is a plain concatenation, so objectKey must carry its own separator: "audio/"
        // plus "x.mp3" gives "audio/x.mp3". A null part becomes the text "null".
        val put = PutObjectRequest(bucketName, objectKey + fileName, filePath)
        put.progressCallback = OSSProgressCallback<PutObjectRequest> { _, currentSize, totalSize ->
            callback.onProgress(currentSize, totalSize)
        }
        val task = oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                // The URL is built from bucket and key alone, not from the put result.
                val url = oss.presignPublicObjectURL(bucketName, objectKey + fileName)
                println("url is $url")
                callback.onSuccess(url)
            }

            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                // Either exception may be null: with only a service error the message starts with
                // "null", and with neither, msg stays null.
                var msg = clientException?.message
                msg = if (serviceException == null) {
                    msg
                } else {
                    "$msg\n${serviceException.message}"
                }
                callback.onFailure(msg)
            }
        })
        return task
    }

    /**
     * Same flow as uploadFile, but the request uploads bytes held in memory instead of reading a
     * file path.
     */
    fun uploadByteArray(
            bucketName: String?,
            objectKey: String?,
            callback: Callback,
            fileName: String?,
            byteArray: ByteArray
    ): OSSAsyncTask<*> {
        val put = PutObjectRequest(bucketName, objectKey + fileName, byteArray)
        put.progressCallback = OSSProgressCallback<PutObjectRequest> { _, currentSize, totalSize ->
            callback.onProgress(currentSize, totalSize)
        }
        val task = oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                val url = oss.presignPublicObjectURL(bucketName, objectKey + fileName)
                println("url is $url")
                callback.onSuccess(url)
            }

            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                var msg = clientException?.message
                msg = if (serviceException == null) {
                    msg
                } else {
                    "$msg${serviceException.message}"
                }
                callback.onFailure(msg)
            }
        })
        return task
    }

    /**
     * Uses objectKey as the full key, with no fileName joined, and hands back the body as a
     * string.
     */
    fun downloadFile(bucketName: String?, objectKey: String?, callback: Callback): OSSAsyncTask<*> {
        val get = GetObjectRequest(bucketName, objectKey)
        val task = oss.asyncGetObject(get, object : OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
            override fun onSuccess(request: GetObjectRequest, result: GetObjectResult) {
                // 读取Object内容。
                Log.d("Content-Length", "" + result.contentLength)
                val inputStream = result.objectContent
                val byteArrayOutputStream = ByteArrayOutputStream()
                try {
                    val buffer = ByteArray(2048)
                    var len: Int
                    // Copies in 2048-byte chunks until read returns -1 at end of stream.
                    while (inputStream.read(buffer).also { len = it } != -1) {
                        byteArrayOutputStream.write(buffer, 0, len)
                    }
                    // toString() decodes the bytes with the platform default charset, so this
                    // suits text objects.
                    callback.onSuccess(byteArrayOutputStream.toString())
                } catch (e: IOException) {
                    e.printStackTrace()
                    callback.onFailure("下载失败")
                } finally {
                    inputStream.close()
                    byteArrayOutputStream.close()
                }
            }

            // If both exceptions are present, callback.onFailure runs twice; if neither is, the
            // callback is not called at all.
            override fun onFailure(request: GetObjectRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace()
                    callback.onFailure("下载失败")
                }
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.errorCode)
                    Log.e("RequestId", serviceException.requestId)
                    Log.e("HostId", serviceException.hostId)
                    Log.e("RawMessage", serviceException.rawMessage)
                    callback.onFailure("下载失败")
                }
            }
        })
        return task
    }
}
