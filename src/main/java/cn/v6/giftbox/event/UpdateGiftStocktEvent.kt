package cn.v6.giftbox.event

import com.common.bus.BaseEvent

/** Asks Flutter for the current gift stock. */
class UpdateGiftStocktEvent : BaseEvent()
