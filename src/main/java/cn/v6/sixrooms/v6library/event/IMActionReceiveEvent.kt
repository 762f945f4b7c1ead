package cn.v6.sixrooms.v6library.event

import com.common.bus.BaseEvent

/**
 * 描述　: 接受到IM消息
 */
data class IMActionReceiveEvent(val typeId: Int, val tm: Long, val t: String?) : BaseEvent()
