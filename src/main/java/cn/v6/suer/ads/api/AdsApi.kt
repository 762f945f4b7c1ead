/*
 * Retrofit API that posts form fields and parses the reply into an HttpContentBean of
 * ActivitiesBean, emitted as an RxJava Observable.
 */
package cn.v6.suer.ads.api

import cn.v6.suer.ads.event.bean.ActivitiesBean
import cn.v6.v6library.bean.HttpContentBean
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AdsApi {
    @FormUrlEncoded
    @POST("coop/mobile/index.php")
    fun getActivities(@FieldMap param: Map<String, String>): Observable<HttpContentBean<ActivitiesBean>>
}
