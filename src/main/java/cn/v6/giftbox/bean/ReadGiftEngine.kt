package cn.v6.giftbox.bean

import cn.v6.gift.bean.Gift
import cn.v6.gift.bean.WrapGiftType
import cn.v6.gift.giftutils.GiftJsonParser
import cn.v6.giftbox.utils.GiftBoxUtils

/**
 * Reads the box's categories from the gift config, each gift with its label backgrounds and its
 * picture. The stock gifts (category "11") are read once and kept apart, as the source the stock
 * counts are matched against.
 */
class ReadGiftEngine {
    val stockGiftList: List<Gift> = GiftBoxUtils.getSourceList(readTypes(), "11")

    /** The categories for room type rType (all rooms share one config), less the hidden tags. */
    fun getRadioGiftList(rType: String, hideTags: List<String>): MutableList<WrapGiftType> =
            readTypes().filterTo(ArrayList()) { it.tag !in hideTags }

    private fun readTypes(): List<WrapGiftType> = GiftJsonParser.getInstance().getWrapGiftTypes()
            .onEach { type -> type.typeGiftList.forEach { GiftBoxUtils.initLabelAndPicture(it) } }
}
