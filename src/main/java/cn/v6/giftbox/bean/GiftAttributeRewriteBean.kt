package cn.v6.giftbox.bean

/** New title and price for the gift with this id, where set. */
class GiftAttributeRewriteBean(var id: String = "", var title: String? = null, var price: String? = null)
