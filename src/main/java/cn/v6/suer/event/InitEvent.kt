/*
 * An event that carries no data, so its BaseEvent subtype is its only content.
 */
package cn.v6.suer.event

import com.common.bus.BaseEvent

class InitEvent : BaseEvent()
