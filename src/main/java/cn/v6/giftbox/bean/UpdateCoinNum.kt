package cn.v6.giftbox.bean

/** The coin change event the gift layer posts. */
typealias UpdateCoinNum = cn.v6.gift.event.UpdateCoinNum
