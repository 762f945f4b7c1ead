package cn.v6.giftbox.event

import com.common.bus.BaseEvent

/** Asks Flutter to refresh: type "1" the user info. */
class RefreshMessageEvent(val type: String) : BaseEvent()
