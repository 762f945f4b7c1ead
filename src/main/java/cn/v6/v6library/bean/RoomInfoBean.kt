package cn.v6.v6library.bean

/** The room Flutter is in: its owner (roominfo) and live info. */
class RoomInfoBean {
    val roominfo: RoomInfo = RoomInfo()
    private var liveinfo: LiveInfo? = null

    fun getLiveinfo(): LiveInfo? = liveinfo

    class RoomInfo {
        var id: String? = null
        var alias: String? = null
    }

    class LiveInfo {
        private var rid: String? = null

        fun getRid(): String? = rid
    }
}
