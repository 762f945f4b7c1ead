/*
 * Requests the gift config with a GET to coop/mobile/index.php on UrlStrs.URL_MOBILE, passing
 * padapi=coop-mobile-getGiftConfig.php. It feeds an accepted answer's content to the
 * GiftJsonParser singleton, which swaps in the new config.
 */
package cn.v6.gift.giftutils

import cn.v6.v6library.bean.HttpContentBean
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.net.RetrofitUtils
import cn.v6.v6library.utils.LogUtils
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import retrofit2.http.GET
import retrofit2.http.QueryMap

internal interface GiftConfigApi {
    @GET("coop/mobile/index.php")
    fun getGiftConfig(@QueryMap param: Map<String, String>): Observable<HttpContentBean<JsonObject>>
}

/** Fetches the gift config from the API into GiftJsonParser. */
object ConfigUpdataDispatcher {
    private const val TAG = "ConfigUpdataDispatcher"

    /**
     * Runs on an io thread. Only a "001" answer replaces the config; failures keep the one held.
     */
    @JvmStatic
    fun update2() {
        val map = hashMapOf("padapi" to "coop-mobile-getGiftConfig.php")
        RetrofitUtils.getRetrofit(RetrofitUtils.RetrofitConverter.GSON, UrlStrs.URL_MOBILE)
            .create(GiftConfigApi::class.java)
            .getGiftConfig(map)
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Even when the flag is "001", parse may still reject the JSON; the next line then
                // logs the version of the config that was kept.
                if ("001" == it.flag && it.content != null) {
                    // The JsonObject is turned back into JSON text because parse takes a string.
                    GiftJsonParser.getInstance().parse(it.content.toString())
                    LogUtils.iToFile("giftConfig", "gift config updated, version ${GiftJsonParser.getInstance().version}")
                } else {
                    LogUtils.eToFile(TAG, "gift config flag ${it.flag}")
                }
            }, {
                // Network and conversion errors end here, and no retry is scheduled.
                LogUtils.eToFile(TAG, "gift config error ${it.message}")
            })
    }
}
