/*
 * Uploads an install-attribution record for the "huawei" channel and returns the Retrofit
 * Observable of the server's HttpContentBean reply. The record holds the login uid, the encpass
 * from Provider, an MD5 sign over device values and the download time, and the encrypted download
 * time, install time and callback.
 */
package cn.v6.v6library.request

import cn.v6.v6library.api.HUAWEIApi
import cn.v6.v6library.bean.HttpContentBean
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.net.RetrofitUtils
import cn.v6.v6library.provider.Provider
import cn.v6.v6library.socket.common.SocketUtil
import cn.v6.v6library.utils.AppInfoUtils
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.utils.MD5Utils
import cn.v6.v6library.utils.UserInfoUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class HUAWEIUseRequest {

    fun upLoadAdvBehavior(downTm: String, insTm: String,callback:String): Observable<HttpContentBean<String>> {
        val param = HashMap<String, String>()

        // The sign joins the UUID, number, MAC and the raw downTm in that order, so it changes
        // whenever downTm changes.
        val signStr = AppInfoUtils.getUUID() + AppInfoUtils.getNumber() + AppInfoUtils.getMac() + downTm
        LogUtils.d("HuaweiChannelHook","signStr :"+signStr+ ", logiuid: "+UserInfoUtils.getLoginUID()+"adch: huawei ,callback: "+callback+" ,downTm: "+downTm+" ,insTm: "+insTm)
        with(param) {
            put("padapi", "cooperate-clientad-clientAdUpAttrInfo.php")
            put("adch", "huawei")
            put("idfa", "")
            put("logiuid", UserInfoUtils.getLoginUID())
            put("encpass",  Provider.readEncpass())
            put("sign", MD5Utils.getMD5Str(signStr))
            // These three values are sent encrypted by SocketUtil.encryptContent, while the sign
            // above hashes downTm before encryption.
            put("downTm", SocketUtil.encryptContent(downTm))
            put("insTm", SocketUtil.encryptContent(insTm))
            put("callback", SocketUtil.encryptContent(callback))
        }
        // subscribeOn makes the subscription, and so the request, start on the IO scheduler.
        return RetrofitUtils.getAsyncRetrofit(RetrofitUtils.RetrofitConverter.GSON, UrlStrs.URL_MOBILE)
                .create(HUAWEIApi::class.java)
                .upLoadAdvBehavior(param)
                .subscribeOn(Schedulers.io())
    }

}
