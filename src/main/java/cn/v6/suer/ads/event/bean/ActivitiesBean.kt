package cn.v6.suer.ads.event.bean

import com.google.gson.JsonObject

/**
 * The activities answered over HTTP or the socket, for every page; each pop-up is kept as the
 * server sent it (read as a PopupActivitiesBean).
 */
data class ActivitiesBean(val chartletList: List<ChartletActivitiesBean>? = null, val popupList: List<JsonObject>? = null)
