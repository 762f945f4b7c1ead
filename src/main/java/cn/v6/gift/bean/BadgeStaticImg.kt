/*
 * Has the same fields as BadgeGif but is a separate type, so the two cannot be swapped.
 */
package cn.v6.gift.bean

import com.common.bus.KeepEvent

data class BadgeStaticImg(
    var h: Int,
    var i: String?,
    var w: Int
):KeepEvent()
