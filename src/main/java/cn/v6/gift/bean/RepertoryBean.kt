package cn.v6.gift.bean

/** One stock entry: gift id, count, count expiring and expiry time (seconds). */
class RepertoryBean(
    val giftID: String = "",
    val gifTotal: String = "",
    val exnum: String = "",
    val extm: String = ""
) {
    override fun toString() = "RepertoryBean(giftID=$giftID, gifTotal=$gifTotal, exnum=$exnum, extm=$extm)"
}
