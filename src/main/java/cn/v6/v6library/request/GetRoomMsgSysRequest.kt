/*
 * Builds a Retrofit call, via GetRoomMsgSysApi, that sends the given timestamp as map key "t" and
 * returns the raw response body as a String Observable.
 */
package cn.v6.v6library.request

import cn.v6.v6library.api.GetRoomMsgSysApi
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.net.RetrofitUtils
import cn.v6.v6library.utils.LogUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class GetRoomMsgSysRequest {
    companion object {
        protected const val TAG = "GetRoomMsgSysEngine"
        fun getRoomMsgSys(timestamp: String): Observable<String> {
            val map = HashMap<String, String>()
            map["t"] = timestamp
            // The STRING converter leaves the body unparsed, and observeOn moves only the
            // operators after it onto the IO scheduler.
            return RetrofitUtils.getRetrofit(RetrofitUtils.RetrofitConverter.STRING, UrlStrs.URL_MOBILE)
                    .create(GetRoomMsgSysApi::class.java)
                    .getGetRoomMsgSys(map)
                    .doOnDispose {
                        LogUtils.d("LotteryHandleViewModel","doOnDispose")
                    }
                    .observeOn(Schedulers.io())
        }
    }
}
