package cn.v6.gift.bean

import com.common.bus.BaseEvent

/**
 * Overlay info of a playing gift (banner or heads); also posted on tap with only the link set.
 */
class GiftInfo : BaseEvent() {
    var typeId: Int = 0
    var propType: String? = null
    var propMsg: String? = null
    var bgPic: String? = null
    var byPic: String? = null
    var toPic: String? = null
    var byName: String? = null
    var toName: String? = null
    var linktype: String? = null
    var linktuid: String? = null
    var link: String? = null

    companion object {
        fun from(gift: Gift) = GiftInfo().also {
            it.typeId = gift.typeId
            it.propType = gift.propType
            it.propMsg = gift.propMsg
            it.bgPic = gift.bgPic
            it.byPic = gift.byPic
            it.toPic = gift.toPic
            it.byName = gift.byName
            it.toName = gift.toName
        }
    }
}
