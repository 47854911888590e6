/*
 * Builds Retrofit instances that convert with MJsonConverterFactory and return RxJava2 types, plus
 * an OkHttpClient builder that logs full bodies.
 */
package lib.common.net

import android.text.TextUtils

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class NetService {


    /**
     * Reading this before it is assigned throws, because it is lateinit.
     */
    lateinit var retrofit: Retrofit

    fun buildRetrofit(client: OkHttpClient? = null, baseUrl: String = ""): Retrofit {

        return Retrofit.Builder()
            .baseUrl(if (TextUtils.isEmpty(baseUrl)) "http://api.example" else baseUrl)
            .addConverterFactory(MJsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .apply {
                // With no client given, Retrofit creates its own default OkHttpClient.
                client?.let {
                    client(it)
                }

            }
            .build()

    }


    fun buildClient(): OkHttpClient.Builder {
        return OkHttpClient.Builder()
            .addNetworkInterceptor(
                HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY }
            )
    }


}
