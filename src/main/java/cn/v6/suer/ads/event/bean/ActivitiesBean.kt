package cn.v6.suer.ads.event.bean

/**
 * The activities answered over HTTP or the socket, for every page.
 */
data class ActivitiesBean(val chartletList: List<ChartletActivitiesBean>? = null, val popupList: List<PopupActivitiesBean>? = null)
