/*
 * A Retrofit declaration of the form-encoded POST that fetches the ids of love balloon gifts.
 */
package cn.v6.giftbox.api

import cn.v6.giftbox.bean.GiftBallonIdBean
import cn.v6.v6library.bean.HttpContentBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The result arrives as an Observable of HttpContentBean wrapping GiftBallonIdBean. The caller
 * chooses the schedulers.
 */
interface GiftBoxApi {
    /** padapi names the endpoint behind the mobile API's entry. */
    @FormUrlEncoded
    @POST("coop/mobile/index.php")
    fun getGiftBallonIds(@Field("padapi") padapi: String, @FieldMap params: Map<String, String>): Observable<HttpContentBean<GiftBallonIdBean>>
}
