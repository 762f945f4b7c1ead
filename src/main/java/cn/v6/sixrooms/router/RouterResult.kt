/*
 * Pairs a flag code with its content and is also usable as a BaseEvent.
 */
package cn.v6.sixrooms.router

import com.common.bus.BaseEvent

data class RouterResult<T>(val flag: String, val content: T) : BaseEvent()
