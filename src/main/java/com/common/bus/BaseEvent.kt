package com.common.bus

import java.io.Serializable

/**
 * Base of every event carried by [V6RxBus]; serializable so Hermes can hand it across processes.
 */
open class BaseEvent : Serializable
