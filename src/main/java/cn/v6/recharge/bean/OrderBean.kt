package cn.v6.recharge.bean

/**
 * A created order; msg holds the pay data, useBankPay whether it is paid through the bank channel.
 */
class OrderBean {
    var msg: String = ""
    var key: String = ""
    var orderid: String = ""
    var useBankPay: Boolean = false
}
