/*
 * Builds a TCP request whose type field is room_eventPopupList and whose content holds the
 * constructor's rid, msgid and init plus the current login UID. The incoming Bundle is never read.
 */
package cn.v6.sixrooms.ads.data.convert

import android.os.Bundle

import cn.v6.v6library.bean.VmSocketParamBean
import cn.v6.v6library.socket.common.TcpRequest
import cn.v6.v6library.socket.common.TcpRequestConverter
import cn.v6.v6library.utils.AppInfoUtils
import cn.v6.v6library.utils.JsonParseUtils
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.utils.UserInfoUtils

import org.json.JSONException

class RequestAdsSocketDataConverter(val rid: String, val msgid: String, val init: String) : TcpRequestConverter<Any>() {
    override fun convert(data: Bundle): TcpRequest {
        val vmSocketParamBean = VmSocketParamBean<AdsSocketParamBean>()
        vmSocketParamBean.ic = AppInfoUtils.getAppInfo()
        vmSocketParamBean.t = "room_eventPopupList"
        val adsSocketParamBean = AdsSocketParamBean(rid, msgid, init, UserInfoUtils.getLoginUID())
        vmSocketParamBean.content = adsSocketParamBean
        // This plain JSON serves as the fallback payload if wrapping fails, and is logged before
        // wrapping.
        var request: String = JsonParseUtils.obj2Json(vmSocketParamBean)
        LogUtils.d("RequestAdsSocketDataConverter", "sendSocket--->request==" + request)
        try {
            request = generateCommand(vmSocketParamBean)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return TcpRequest(request)
    }
}
