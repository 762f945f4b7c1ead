package cn.v6.giftbox.bean

/** A discount coupon for the gift propid, e.g. discount "8" for 8折. */
class GiftDiscountPropBean(var propid: String? = null, var discount: String? = null) {
    override fun toString() = "GiftDiscountPropBean(propid=$propid, discount=$discount)"
}
