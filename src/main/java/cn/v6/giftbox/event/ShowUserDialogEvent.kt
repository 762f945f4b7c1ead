package cn.v6.giftbox.event

import com.common.bus.BaseEvent

/** Opens the user card of uid; isAnchor marks the room owner's card. */
class ShowUserDialogEvent(val isAnchor: Boolean, val uid: String) : BaseEvent()
