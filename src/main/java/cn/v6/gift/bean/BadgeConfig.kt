/*
 * Groups a nullable list of Badge entries with a version string, and either one may be null.
 */
package cn.v6.gift.bean

import com.common.bus.KeepEvent

data class BadgeConfig(
    var badges: List<Badge>?,
    var ver: String?
):KeepEvent()
