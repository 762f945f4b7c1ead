package cn.v6.recharge.bean

import com.common.bus.BaseEvent

/**
 * A recharge result: flag "1" paid, else an error code, with its text in content and the balances.
 */
data class OrderStatusBean(
        var flag: String? = null,
        var content: String? = null,
        var orderId: String? = null,
        var key: String = "",
        var sixCoin: String = "",
        var zuan6: String = "",
        var shengCoin: String = ""
) : BaseEvent()
