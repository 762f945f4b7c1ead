package cn.v6.giftbox.event

import cn.v6.gift.bean.Gift
import com.common.bus.BaseEvent

/** Gift description for Flutter: type 0 clears it, 1 shows the intro, 2 the H5 intro. */
class GiftBixInfoViewEvent(val type: Int, val gift: Gift?, val canReplace: Boolean) : BaseEvent()
