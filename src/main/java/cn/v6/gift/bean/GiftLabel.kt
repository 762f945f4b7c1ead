package cn.v6.gift.bean

/** A label on a gift cell: name, colour type "1".."8" and the background chosen for it. */
class GiftLabel(val name: String? = null, val type: String? = null, var resId: Int = -1)
