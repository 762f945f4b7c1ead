package cn.v6.gift.bean

/** A gift box category: its tag (cid), name and gifts. */
class WrapGiftType(
    var tag: String = "",
    var tagName: String = "",
    var typeGiftList: MutableList<Gift> = ArrayList()
)
