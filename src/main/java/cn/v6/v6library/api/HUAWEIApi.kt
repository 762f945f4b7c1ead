/*
 * One form-encoded POST whose fields all come from the caller's map; the answer is parsed into an
 * HttpContentBean of String.
 */
package cn.v6.v6library.api

import cn.v6.v6library.bean.HttpContentBean
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface HUAWEIApi {
    @FormUrlEncoded
    @POST("coop/mobile/index.php")
    fun upLoadAdvBehavior(@FieldMap param: Map<String, String>): Observable<HttpContentBean<String>>
}
