package cn.v6.gift.giftutils

import android.text.TextUtils
import cn.v6.gift.bean.Gift
import cn.v6.gift.bean.StaticGift

object GiftHelper {
    /** A gift with no dynamic animation is shown as a static gift; others give null. */
    fun filter2Static(gift: Gift): StaticGift? {
        return if (TextUtils.isEmpty(gift.dynamicType)) StaticGift(gift) else null
    }
}
