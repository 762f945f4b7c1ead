/*
 * One Retrofit GET call: the caller's map is its whole query, and the body comes back as a raw
 * String.
 */
package cn.v6.v6library.api

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface GetRoomMsgSysApi {
    @GET("coop/mobile/index.php?padapi=message-getRoomMsgSys.php")
    fun getGetRoomMsgSys(@QueryMap map: Map<String, String>): Observable<String>
}
