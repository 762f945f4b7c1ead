package cn.v6.giftbox.bean

/** The user's new coin and wealth. */
data class CoinChangeMsgBean(val coin: String, val wealth: String)
