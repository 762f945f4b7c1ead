package cn.v6.gift.bean

/** One stock entry: gift id, count, count expiring and expiry time (seconds). */
class RepertoryBean(
    var giftID: String = "",
    var gifTotal: String = "",
    var exnum: String = "",
    var extm: String = ""
) {
    override fun toString() = "RepertoryBean(giftID=$giftID, gifTotal=$gifTotal, exnum=$exnum, extm=$extm)"
}
