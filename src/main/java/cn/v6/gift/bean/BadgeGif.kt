/*
 * Holds two non-null Int fields and one nullable String, all set through the constructor.
 */
package cn.v6.gift.bean

import com.common.bus.KeepEvent

data class BadgeGif(
    var h: Int,
    var i: String?,
    var w: Int
):KeepEvent()
