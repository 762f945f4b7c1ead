package cn.v6.giftbox.event

import com.common.bus.BaseEvent

/** A method for Flutter to carry out: a MethodMessage type and its message. */
class MethodMessageEvent(val type: String, val message: String) : BaseEvent()
