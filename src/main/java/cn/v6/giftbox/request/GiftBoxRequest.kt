/*
 * Wraps the balloon gift id request. It sends the stored encpass to the mobile host and returns an
 * Observable that runs on an io thread and delivers on the main thread.
 */
package cn.v6.giftbox.request

import cn.v6.giftbox.api.GiftBoxApi
import cn.v6.giftbox.bean.GiftBallonIdBean
import cn.v6.v6library.bean.HttpContentBean
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.net.RetrofitUtils
import cn.v6.v6library.provider.Provider

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 礼物盒的网络请求
 */
class GiftBoxRequest {

    /**
     * Script name passed as the first argument of getGiftBallonIds.
     */
    val giftBallonPadapi = "coop-mobile-getinfo.php"

    /**
     * 获取气球礼物的ids
     */
    fun getBallonGiftIds(): Observable<HttpContentBean<GiftBallonIdBean>> {
        val map = mutableMapOf<String, String>()
        map["encpass"] = Provider.readEncpass()
        return RetrofitUtils.getCleanedNetwork(UrlStrs.URL_MOBILE)
            .create(GiftBoxApi::class.java)
            .getGiftBallonIds(giftBallonPadapi, map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
