package cn.v6.v6library.event

import com.common.bus.BaseEvent

/**
 * A socket message for the web view with this tag; name is the H5 callback it registered.
 */
data class SendSocketMessageToH5(val jsonSocketMsg: String?, val name: String?, val tag: String?) : BaseEvent()
