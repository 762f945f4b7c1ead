/*
 * Builds Retrofit instances on one shared OkHttpClient. The caller chooses the body converter, and
 * also chooses whether calls run on the subscribing thread or on OkHttp's dispatcher. Each call
 * builds a new Retrofit; only the client is kept.
 */
package cn.v6.v6library.net

import cn.v6.v6library.utils.JsonParseUtils
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object RetrofitUtils {

    /**
     * STRING selects the scalars converter for raw text bodies; GSON selects the app's configured
     * Gson.
     */
    enum class RetrofitConverter { STRING, GSON }

    /**
     * Every built Retrofit uses this one client, so they all share its connection pool and
     * dispatcher.
     */
    private val client = OkHttpClient()

    /**
     * The call runs on the thread that subscribes.
     */
    fun getRetrofit(converter: RetrofitConverter, baseUrl: String): Retrofit =
            build(converter, baseUrl, RxJava2CallAdapterFactory.create())

    /**
     * The call runs on OkHttp's own threads, whatever thread subscribes.
     */
    fun getAsyncRetrofit(converter: RetrofitConverter, baseUrl: String): Retrofit =
            build(converter, baseUrl, RxJava2CallAdapterFactory.createAsync())

    /**
     * Gson bodies, run on OkHttp's own threads.
     */
    fun getCleanedNetwork(baseUrl: String): Retrofit = getAsyncRetrofit(RetrofitConverter.GSON, baseUrl)

    /**
     * Only the converter and the call adapter differ between callers. Retrofit rejects a base URL
     * that does not end with a slash.
     */
    private fun build(converter: RetrofitConverter, baseUrl: String, adapter: RxJava2CallAdapterFactory): Retrofit =
            Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(if (converter == RetrofitConverter.STRING) ScalarsConverterFactory.create()
                    else GsonConverterFactory.create(JsonParseUtils.getGson()))
                    .addCallAdapterFactory(adapter)
                    .build()
}
