/*
 * Holds the parsed coupon message. content starts as an empty Content, so getContent does not
 * return null, but its list stays null until parsing fills it.
 */
package cn.v6.giftbox.bean

/** Socket message 1030: the user's gift discount coupons, in content.list. */
class GiftDiscountPropMsg {
    private var content: Content = Content()

    fun getContent(): Content = content

    class Content {
        private var list: MutableList<GiftDiscountPropBean>? = null

        /**
         * Returns the held list itself, so edits to it change this message.
         */
        fun getGiftDiscountPropBeanList(): MutableList<GiftDiscountPropBean>? = list
    }

    override fun toString() = "GiftDiscountPropMsg(list=${content.getGiftDiscountPropBeanList()})"
}
