/*
 * Bus event carrying one non-null user id as uid.
 */
package cn.v6.giftbox.event

import com.common.bus.BaseEvent

data class RadioFollowEvent(val uid: String) : BaseEvent()
