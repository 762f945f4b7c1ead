package com.common.bus

/**
 * Base of the message events posted on the bus.
 */
open class BaseMsg : BaseEvent()
