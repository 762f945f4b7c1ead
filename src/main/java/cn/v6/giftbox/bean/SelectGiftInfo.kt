package cn.v6.giftbox.bean

import cn.v6.gift.bean.Gift

/** The gift picked in the box, with the bounds of its cell; isShowPopDes asks for its description. */
class SelectGiftInfo {
    var selectedGiftId: String? = null
    var gift: Gift? = null
    var isShowPopDes = true
    var itemViewW = 0
    var itemViewH = 0
    var itemViewX = 0
    var itemViewY = 0
    var screenLocation: IntArray? = null
}
