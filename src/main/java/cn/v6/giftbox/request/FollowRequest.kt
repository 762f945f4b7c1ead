/*
 * Builds the follow request for a target user from the stored encpass, the current room id and the
 * logged-in uid. It returns the call as an Observable that the caller subscribes to.
 */
package cn.v6.giftbox.request

import cn.v6.giftbox.api.FollowApi
import cn.v6.giftbox.bean.RoomBusinessInfoManager
import cn.v6.giftbox.bean.UserBean
import cn.v6.v6library.bean.HttpContentBean
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.net.RetrofitUtils
import cn.v6.v6library.provider.Provider
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.utils.UserInfoUtils

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class FollowRequest {

    fun getFollow(uid: String): Observable<HttpContentBean<UserBean>> {
        val map = mutableMapOf<String, String>()
        map["encpass"] = Provider.readEncpass()
        map["tuid"] = uid
        // Falls back to an empty string when the room info, its live info or the rid is missing.
        map["roomUid"] = RoomBusinessInfoManager.getRoomInfo()?.getLiveinfo()?.getRid() ?: ""
        map["selfUid"] = UserInfoUtils.getLoginUID()
        // Results are delivered on an io thread, so callers must move to the main thread before
        // touching views.
        return RetrofitUtils.getCleanedNetwork(UrlStrs.DOMAIN_PREFIX)
            .create(FollowApi::class.java)
            .followApi(map)
            .doOnDispose {
                LogUtils.d("LotteryHandleViewModel", "doOnDispose")
            }
            .observeOn(Schedulers.io())

    }

}
