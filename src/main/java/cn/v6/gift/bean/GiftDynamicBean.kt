package cn.v6.gift.bean

import com.ss.ugc.android.alphavideoplayer.model.ConfigModel

/**
 * One queued gift animation: its type ("9" mp4, "10" vap, "11" vapx, "1" pose ...), the local
 * file, the count and the overlay info.
 */
class GiftDynamicBean(val gift: Gift) {
    val type: String = gift.dynamicType ?: ""
    var mp4LocalPath: String = ""
    val num: Int = gift.num
    val giftNumType: Int = gift.giftNumType
    val giftInfo: GiftInfo = GiftInfo.from(gift)
    var configModel: ConfigModel? = null
    val priority: Int = gift.dynamicPriority
}
