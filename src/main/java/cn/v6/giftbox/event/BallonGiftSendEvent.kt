package cn.v6.giftbox.event

import com.common.bus.BaseMsg

/**
 * 气球礼物的发送消息
 */
data class BallonGiftSendEvent(val text: String?) : BaseMsg()
