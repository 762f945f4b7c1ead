package cn.v6.v6library.event

/** Receives the events of the classes it is attached to in [EventManager]. */
interface EventObserver {
    fun onEventChange(obj: Any?, flag: String?)
}
