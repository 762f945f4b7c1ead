package cn.v6.recharge.bean

/**
 * payType 1 pays through the WeChat mini program, 2 through Alipay.
 */
data class RechargeParams(
        val payType: Int = 0,
        val ovalue: String = "",
        val money: String = "",
        val pxuid: String = "",
        val otherUid: String = ""
)
