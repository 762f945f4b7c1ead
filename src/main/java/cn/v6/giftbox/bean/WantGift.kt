package cn.v6.giftbox.bean

/**
 * A gift to select: its id, category page (typePos), place in that page (giftPos) and cid;
 * coordinate asks for the selected cell to be reported once, to anchor the guide tip.
 */
class WantGift(val giftId: String?, val typePos: Int, var giftPos: Int, val cid: String?) {
    var coordinate = false
}
