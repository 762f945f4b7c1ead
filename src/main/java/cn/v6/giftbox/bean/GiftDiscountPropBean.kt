package cn.v6.giftbox.bean

/** A discount coupon for the gift propid, e.g. discount "8" for 8折. */
class GiftDiscountPropBean(val propid: String? = null, val discount: String? = null) {
    override fun toString() = "GiftDiscountPropBean(propid=$propid, discount=$discount)"
}
