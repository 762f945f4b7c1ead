/*
 * Bus event carrying the gift box height as a plain integer.
 */
package cn.v6.giftbox.event

import com.common.bus.BaseEvent

data class RadioGiftBoxHeightEvent(val height:Int) : BaseEvent()
