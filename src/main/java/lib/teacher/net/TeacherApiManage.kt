package lib.teacher.net

import http.net.UrlConfig
import lib.common.net.BaseParamsInterceptor
import lib.common.net.LogInterceptor
import lib.common.net.NetService
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

/**
 * The Retrofit client of every module's ApiManage: the common form parameters and headers, logging,
 * and the server of UrlConfig.baseUrl().
 */
class TeacherApiManage private constructor() {

    private var retrofit: Retrofit? = null

    /**
     * The next create() builds the client anew.
     */
    fun reset() {
        retrofit = null
    }

    fun <T> create(service: Class<T>): T {
        val client = retrofit ?: build().also { retrofit = it }
        return client.create(service)
    }

    private fun build(): Retrofit {
        val netService = NetService()
        val client = netService.buildClient()
            .addInterceptor(BaseParamsInterceptor())
            .addInterceptor(LogInterceptor())
            .connectTimeout(15, TimeUnit.SECONDS)
            .build()
        return netService.buildRetrofit(client, UrlConfig.baseUrl())
    }

    companion object {
        val instance = TeacherApiManage()

        @JvmName("manage")
        fun getInstance(): TeacherApiManage = instance
    }
}
