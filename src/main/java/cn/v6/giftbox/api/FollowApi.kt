/*
 * A Retrofit declaration of a form-encoded POST that asks whether one user follows another,
 * answered as a UserBean.
 */
package cn.v6.giftbox.api

import cn.v6.giftbox.bean.UserBean
import cn.v6.v6library.bean.HttpContentBean
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The params map goes out as form fields, while padapi is fixed in the path's query.
 */
interface FollowApi {
    /** Whether selfUid follows tuid. */
    @FormUrlEncoded
    @POST("coop/mobile/index.php?padapi=coop-mobile-isFollow.php")
    fun followApi(@FieldMap params: Map<String, String>): Observable<HttpContentBean<UserBean>>
}
