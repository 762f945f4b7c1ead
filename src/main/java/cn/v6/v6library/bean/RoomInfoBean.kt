package cn.v6.v6library.bean

import cn.v6.giftbox.bean.GiftAttributeRewriteBean
import cn.v6.giftbox.bean.PropBoxMaskBean
import cn.v6.giftbox.bean.ReplaceGiftIdBean

/**
 * The room Flutter is in: its owner (roominfo), live info and the room's gift settings (receivers,
 * replaceable props, gift replacements, stock mask and rewritten gifts).
 */
class RoomInfoBean {
    val roominfo: RoomInfo = RoomInfo()
    private var liveinfo: LiveInfo? = null
    var giftUserConf: List<UserInfoBean>? = null
    var allowReplaceSendProp: List<String>? = null
    var giftReplaceConfig: List<ReplaceGiftIdBean>? = null
    var propBoxMask: List<PropBoxMaskBean>? = null
    var rewriteGift: List<GiftAttributeRewriteBean>? = null

    fun getLiveinfo(): LiveInfo? = liveinfo

    class RoomInfo {
        var id: String? = null
        var alias: String? = null
    }

    class LiveInfo {
        private var rid: String? = null

        fun getRid(): String? = rid
    }
}
