package cn.v6.suer.ads.event

import com.common.bus.BaseEvent

/**
 * Opens an activity page: type "1" in a normal pop-up web view, "3" in a headless one.
 */
data class StartActivityEvent(val type: String?, val url: String?) : BaseEvent()
