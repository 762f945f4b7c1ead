package cn.v6.suer.ads.event

import com.common.bus.BaseEvent

/**
 * An activity dialog; info is the activity's JSON as the server sent it.
 */
data class ShowH5DialogEvent(val info: String?) : BaseEvent()
