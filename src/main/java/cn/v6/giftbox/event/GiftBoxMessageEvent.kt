package cn.v6.giftbox.event

import com.common.bus.BaseEvent

/** A gift box message from Flutter: its type and raw content. */
class GiftBoxMessageEvent(val type: String, val content: String) : BaseEvent()
