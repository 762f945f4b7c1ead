package cn.v6.gift.giftutils

import cn.v6.v6library.utils.CharacterUtils

object SafeNumberSwitchUtils {
    /** The number in str, or 0 when it does not parse. */
    @JvmStatic
    fun switchLongValue(str: String?): Long = CharacterUtils.convertToLong(str)
}
