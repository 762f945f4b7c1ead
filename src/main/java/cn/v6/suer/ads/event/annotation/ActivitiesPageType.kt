package cn.v6.suer.ads.event.annotation

/**
 * The pages that show activities, named as Flutter names them.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ActivitiesPageType {
    companion object {
        const val INDEX = "INDEX"
        const val ROOM = "ROOM"
    }
}
