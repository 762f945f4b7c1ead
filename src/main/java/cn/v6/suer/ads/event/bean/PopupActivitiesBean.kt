package cn.v6.suer.ads.event.bean

/**
 * One pop-up activity of a page (pageClass): type "2" is an activity dialog, any other type opens
 * url as a page (see StartActivityEvent).
 */
data class PopupActivitiesBean(val type: String? = null, val url: String? = null, val pageClass: String? = null)
