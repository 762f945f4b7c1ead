package cn.v6.giftbox.event

import cn.v6.giftbox.bean.SelectGiftInfo
import com.common.bus.BaseEvent

/** A gift was selected (selectGiftInfo) or the selection was cleared (null). */
class GiftBoxSelectEvent : BaseEvent() {
    var selectGiftInfo: SelectGiftInfo? = null
}
