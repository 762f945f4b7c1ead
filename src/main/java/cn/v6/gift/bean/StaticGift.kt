package cn.v6.gift.bean

import com.common.bus.BaseEvent

/** A gift to show in the static gift view. */
class StaticGift(val gift: Gift?) : BaseEvent()
