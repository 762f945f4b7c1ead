package cn.v6.gift.constarts

object GiftIdConstants {
    /** Ids of the love balloon gifts, loaded from the server. */
    @JvmField
    var BALLON_IDS: List<String>? = null
}
