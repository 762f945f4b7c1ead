package cn.v6.giftbox.event

import com.common.bus.BaseEvent

/** The stock category's mask changed. */
class StockUpgradeEvent : BaseEvent()
