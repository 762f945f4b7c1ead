package cn.v6.gift.event

import com.common.bus.BaseEvent

/** Gift clean button: "1" show, "0" hide, "2" clean the animations (from Flutter). */
class GiftCleanAnimationBtnState(val type: String) : BaseEvent()
