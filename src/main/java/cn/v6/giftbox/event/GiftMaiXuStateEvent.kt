package cn.v6.giftbox.event

import com.common.bus.BaseEvent

/** A gift went to the mic list; isALl tells whether every seat was checked. */
class GiftMaiXuStateEvent(val isALl: Boolean) : BaseEvent()
