/*
 * Retrofit API whose two calls post form fields to the same path and emit the raw reply string, so
 * only the field map tells them apart.
 */
package cn.v6.recharge.api

import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface OrderStatusApi {
    @FormUrlEncoded
    @POST("coop/mobile/index.php")
    fun getOrderStatus(@FieldMap map: Map<String, String>): Observable<String>

    @FormUrlEncoded
    @POST("coop/mobile/index.php")
    fun makeOrder(@FieldMap map: Map<String, String>): Observable<String>
}
