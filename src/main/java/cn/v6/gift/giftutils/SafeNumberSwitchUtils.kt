package cn.v6.gift.giftutils

object SafeNumberSwitchUtils {
    /** The number in str, or 0 when it does not parse. */
    @JvmStatic
    fun switchLongValue(str: String?): Long = str?.trim()?.toLongOrNull() ?: 0L
}
