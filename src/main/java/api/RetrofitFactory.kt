/*
 * Builds Retrofit instances that parse JSON with Gson and return RxJava 2 types. createRetrofit is
 * the entry point: for each call it builds a new OkHttpClient through createHttpClient with
 * 20-second timeouts and a User-Agent interceptor, plus an optional caller-supplied interceptor.
 */
package api

import android.os.Build

import com.google.gson.Gson

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitFactory {
    private fun createHttpClient(readTimeout:Long, connectionTimeout:Long, interceptor: Interceptor?):OkHttpClient{
        // Zero or negative timeouts are rejected with IllegalArgumentException. createRetrofit
        // passes 20 for both, so this check only fires if those arguments change.
        if(readTimeout <= 0 || connectionTimeout <= 0 ) throw IllegalArgumentException(" readTimeout and connectionTimeout must be > 0 ")
        val httpClientBuilder = OkHttpClient.Builder()
            .readTimeout(readTimeout, TimeUnit.SECONDS)
            .connectTimeout(connectionTimeout, TimeUnit.SECONDS)
            .addInterceptor(UserAgentInterceptor(getUserAgent()))
        // The optional interceptor is added as a network interceptor. OkHttp runs application
        // interceptors first, so this one sees the User-Agent header already set.
        interceptor?.let {httpClientBuilder.addNetworkInterceptor(it)}
        return httpClientBuilder.build()
    }

    /**
     * A new OkHttpClient is built on each call, so separate Retrofit instances share no connection
     * pool. Retrofit requires url to be a valid base URL that ends in a slash.
     */
    fun createRetrofit(url:String, gson:Gson = Gson(), interceptor: Interceptor? = null):Retrofit{
        return Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(createHttpClient(20,20, interceptor))
            .build()
    }

    /**
     * Reads the manufacturer, product and model from android.os.Build on each call; the rest of
     * the string is fixed text.
     */
    fun getUserAgent():String{
        return "Acme (${Build.MANUFACTURER}_${Build.PRODUCT}; ${Build.MODEL}; Android; release) 2.4.8 (68);)"
    }
}
