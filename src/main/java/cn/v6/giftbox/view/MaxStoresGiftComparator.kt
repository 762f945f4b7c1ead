/*
 * Orders gifts by price, lowest first, comparing prices converted with toLong.
 */
package cn.v6.giftbox.view

import cn.v6.gift.bean.Gift

import java.util.Comparator

internal object MaxStoresGiftComparator : Comparator<Gift> {
    override fun compare(o1: Gift, o2: Gift): Int {
        return o1.price.toLong().compareTo(o2.price.toLong())
    }
}
