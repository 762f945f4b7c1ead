/*
 * Builds the gift box's per-category gift lists. getSourceList or getSourceIndex locate a category
 * by tag, getRealStockList merges stock records onto its gifts and orders them, and computerDay
 * formats a deadline given in seconds. replaceGift swaps gifts through initLabelAndPicture, so
 * swapped-in gifts get the same label and picture setup. getRealStockList and replaceGift write
 * into the Gift and WrapGiftType objects they are given.
 */
package cn.v6.giftbox.utils

import android.text.TextUtils
import androidx.core.util.Pair
import cn.v6.gift.bean.Gift
import cn.v6.gift.bean.RepertoryBean
import cn.v6.gift.bean.WrapGiftType
import cn.v6.gift.giftutils.GiftJsonParser
import cn.v6.giftbox.R
import cn.v6.v6library.utils.CharacterUtils
import cn.v6.v6library.utils.DensityUtil
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.utils.TimeUtils

class GiftBoxUtils {

    companion object {

        /**
         * Returns the position of the first type whose tag equals cid, or -1 when none matches or
         * the list is empty.
         */
        fun getSourceIndex(types: List<WrapGiftType>, cid: String): Int {
            for ((index, type) in types.withIndex()) {
                if (cid == type.tag) {
                    return index
                }
            }
            return -1
        }

        /**
         * Returns only gifts named by a stock record; source gifts without a record are left out.
         * Each matched gift is changed in place: stockNum and index (its position in
         * sourceStockLists) are set, plus extra count and expiry when the total is positive.
         */
        fun getRealStockList(
            stock: List<RepertoryBean>,
            sourceStockLists: List<Gift>
        ): MutableList<Gift> {

            val stockLists = mutableListOf<Gift>()

            if (stock.isEmpty() || sourceStockLists.isEmpty()) {
                return stockLists
            }

            val zeroStockList = mutableListOf<Gift>()

            for (repertoryBean in stock) {
                for ((index, gift) in sourceStockLists.withIndex()) {
                    if (gift.id == repertoryBean.giftID) {
                        val number = CharacterUtils.convertToInt(repertoryBean.gifTotal)
                        // A total that converts to zero or less sends the gift to the out-of-stock
                        // group with stockNum forced to 0.
                        if (number > 0) {
                            gift.stockNum = number
                            gift.index = index
                            gift.stockExNum = CharacterUtils.convertToInt(repertoryBean.exnum)
                            gift.stockExtm = CharacterUtils.convertToLong(repertoryBean.extm)
                            LogUtils.iToFile(
                                "repertoryBean",
                                "getRealStockList()--title: ${gift.title}" +
                                        " ,stockNum: ${gift.stockNum} ,stockExNum: ${gift.stockExNum} ,stockExtm: ${gift.stockExtm}"
                            )
                            stockLists.add(gift)
                        } else {
                            gift.stockNum = 0
                            gift.index = index
                            zeroStockList.add(gift)
                        }

                        // Stops at the first matching gift; two records with the same giftID match
                        // the same gift and can add it twice.
                        break
                    }
                }
            }

            // Gifts in stock: highest sort value first
            if (stockLists.isNotEmpty()) {
                // For sorts "5" and "9" the comparator gives 9 - 5 = 4, so the 9 gift comes first;
                // a sort that is not an integer counts as 0.
                stockLists.sortWith(Comparator { gift, gift2 ->
                    return@Comparator getSafeInt(gift2.sort) - getSafeInt(gift.sort)
                })
            }

            // Gifts out of stock keep their source order and go last
            if (zeroStockList.isNotEmpty()) {

                // Ascending index restores source order, e.g. positions 4 and 1 give 1 then 4.
                zeroStockList.sortWith(Comparator { gift, gift2 ->
                    return@Comparator gift.index - gift2.index
                })
                stockLists.addAll(zeroStockList)
            }

            return stockLists
        }

        fun getSourceList(types: List<WrapGiftType>, cid: String): List<Gift> {
            for (type in types) {
                if (cid == type.tag) {
                    return type.typeGiftList
                }
            }

            return emptyList()
        }

        /**
         * Any parse failure is printed and yields 0.
         */
        private fun getSafeInt(numStr: String): Int {

            try {
                return numStr.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return 0
        }

        /**
         * extm is in seconds and is scaled by 1000 to compare with the current time in
         * milliseconds; zero or negative gives an empty string.
         */
        fun computerDay(extm: Long): String {

            if (extm <= 0) {
                return ""
            }

            val stockDeadTimeString = TimeUtils.getDateDetailForFigure(extm * 1000)

            LogUtils.e("stock", stockDeadTimeString)

            val currentTime = System.currentTimeMillis()
            val remainDay = extm * 1000 - currentTime
            // More than one full day left shows the truncated day count, so 2.5 days gives 2; one
            // day or less, or a past deadline, shows the formatted deadline instead.
            if (remainDay > 1000 * 60 * 60 * 24) {
                var day = remainDay / (1000 * 60 * 60 * 24)
                return "剩余有效期：${day}天"
            } else {
                return "到期时间：${TimeUtils.getDateDetailForFigure(extm * 1000)}"
            }

        }

        /**
         * Gives each label its background (labelList type -> resId) and the gift the picture for
         * the screen density (mpic -> giftUrl), as every gift the box shows needs.
         */
        fun initLabelAndPicture(gift: Gift) {
            val density = DensityUtil.getScreenDensityDpi().toInt()

            gift.labelList?.forEach {
                val name = it.name
                val type = it.type
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(type)) {
                    var resId = -1
                    // Name and type are non-empty here; a one-character name takes the "1"
                    // drawable of its colour, a longer one the "2" drawable, and types outside "1"
                    // to "8" leave resId at -1.
                    if (name != null && name.length == 1) {
                        when (type) {
                            "1" -> resId = R.drawable.gift_box_tag_bg_green1
                            "2" -> resId = R.drawable.gift_box_tag_bg_red1
                            "3" -> resId = R.drawable.gift_box_tag_bg_purple1
                            "4" -> resId = R.drawable.gift_box_tag_bg_orange1
                            "5" -> resId = R.drawable.gift_box_tag_bg_pink1
                            "6" -> resId = R.drawable.gift_box_tag_bg_cyan1
                            "7" -> resId = R.drawable.gift_box_tag_bg_blue1
                            "8" -> resId = R.drawable.gift_box_tag_bg_yellow1
                        }
                    } else {
                        when (type) {
                            "1" -> resId = R.drawable.gift_box_tag_bg_green2
                            "2" -> resId = R.drawable.gift_box_tag_bg_red2
                            "3" -> resId = R.drawable.gift_box_tag_bg_purple2
                            "4" -> resId = R.drawable.gift_box_tag_bg_orange2
                            "5" -> resId = R.drawable.gift_box_tag_bg_pink2
                            "6" -> resId = R.drawable.gift_box_tag_bg_cyan2
                            "7" -> resId = R.drawable.gift_box_tag_bg_blue2
                            "8" -> resId = R.drawable.gift_box_tag_bg_yellow2
                        }
                    }
                    it.resId = resId
                }
            }

            // Pick the picture size matching the screen density
            if (gift.mpic != null) {
                var img: String
                // At or below 240 dpi uses img, at or below 320 img2x, above that img3x; e.g. 480
                // dpi gives img3x.
                if (density <= 240) {
                    img = gift.mpic.img
                } else
                    if (density <= 320) {
                        img = gift.mpic.img2x
                    } else {
                        img = gift.mpic.img3x
                    }

                gift.giftUrl = img
            }
        }

        /**
         * For each pair, the first gift in each type list whose id equals the second value is
         * replaced by the parser's gift for the first value; types without a list are skipped.
         */
        fun replaceGift(
            mDisplayWrapTypeList: MutableList<WrapGiftType>,
            pairs: MutableList<Pair<String, String>>
        ) {

            for (pair in pairs) {

                for (giftType in mDisplayWrapTypeList) {
                    if (giftType.typeGiftList == null) {
                        continue
                    }

                    val gifts = giftType.typeGiftList
                    val index = gifts.indexOfFirst {
                        return@indexOfFirst it.id == pair.second
                    }

                    if (index != -1) {

                        // With no parsed gift for that id, this type keeps the old gift.
                        val gift =
                            GiftJsonParser.getInstance().getGiftBeanById(pair.first) ?: continue
                        initLabelAndPicture(gift)
                        giftType.typeGiftList[index] = gift
                    }

                }

            }
        }
    }

}
