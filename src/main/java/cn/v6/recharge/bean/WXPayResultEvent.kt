package cn.v6.recharge.bean

import com.common.bus.BaseEvent

/**
 * WeChat's pay result: 0 success, -1 failure, -2 cancel; requestId is the order id.
 */
class WXPayResultEvent(val resultCode: Int, val requestId: String?) : BaseEvent()
