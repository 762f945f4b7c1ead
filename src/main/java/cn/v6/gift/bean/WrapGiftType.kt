package cn.v6.gift.bean

/** A gift box category: its tag (cid), name and gifts. */
class WrapGiftType(
    val tag: String = "",
    val tagName: String = "",
    var typeGiftList: MutableList<Gift> = ArrayList()
)
