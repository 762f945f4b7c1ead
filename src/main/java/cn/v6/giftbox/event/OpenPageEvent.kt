package cn.v6.giftbox.event

import com.common.bus.BaseEvent

/** Opens a Flutter page: type "1" exchange, "2" recharge. */
class OpenPageEvent(val type: String) : BaseEvent()
