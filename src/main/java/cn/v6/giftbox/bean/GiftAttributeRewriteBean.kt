package cn.v6.giftbox.bean

/** New title and price for the gift with this id, where set. */
class GiftAttributeRewriteBean(val id: String = "", val title: String? = null, val price: String? = null)
