package cn.v6.suer.ads.event.bean

/**
 * One chartlet: pageClass is the ActivitiesPageType it belongs to, dataSource the AdSystem source
 * it came from.
 */
data class ChartletActivitiesBean(
        val single: String? = null,
        val position: String? = null,
        val sort: Int = 0,
        val url: String? = null,
        val startTime: String? = null,
        val endTime: String? = null,
        val eventName: String? = null,
        val sWidth: String? = null,
        val sHeight: String? = null,
        var dataSource: Int = 0,
        val pageClass: String? = null
) {
    fun isSingle(): Boolean = "1" == single
}
