package cn.v6.recharge.bean

/**
 * payType 1 pays through the WeChat mini program, 2 through Alipay.
 */
data class RechargeParams(
        var payType: Int = 0,
        var ovalue: String = "",
        var money: String = "",
        var pxuid: String = "",
        var otherUid: String = ""
)
