package cn.v6.giftbox.event

import com.common.bus.BaseEvent

/** A send count was picked from the count list. */
class RadioBoxSelectNumEvent(val num: String) : BaseEvent()
