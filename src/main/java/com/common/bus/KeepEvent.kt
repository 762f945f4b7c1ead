package com.common.bus

/**
 * Base of the beans that are posted as events and kept whole (not shrunk or renamed).
 */
open class KeepEvent : BaseEvent()
