/*
 * Keeps a map from event class to observer list. attach and detach change the map under the
 * instance lock. Notification takes the list under the lock and then calls the observers outside
 * it, in the order they were attached. getDefault gives the one shared instance.
 */
package cn.v6.v6library.event

import java.util.concurrent.CopyOnWriteArrayList

/**
 * In-process observer registry: an event goes, on the caller's thread, to every observer attached
 * to the event's class.
 */
class EventManager private constructor() {
    private val observers = HashMap<Class<*>, CopyOnWriteArrayList<EventObserver>>()

    @Synchronized
    fun attach(observer: EventObserver?, clazz: Class<*>) {
        val list = observers.getOrPut(clazz) { CopyOnWriteArrayList() }
        // A null observer still creates an empty list for the class. An observer that is already
        // in the list is not added again.
        if (observer != null && !list.contains(observer)) {
            list.add(observer)
        }
    }

    @Synchronized
    fun detach(observer: EventObserver?, clazz: Class<*>) {
        observers[clazz]?.remove(observer)
    }

    fun nodifyObservers(obj: Any, flag: String?) {
        // The lookup uses the event's exact runtime class, so observers attached to a superclass
        // or an interface get nothing. Iterating the copy-on-write list lets an observer detach
        // during dispatch.
        val list = synchronized(this) { observers[obj.javaClass] } ?: return
        for (observer in list) {
            observer.onEventChange(obj, flag)
        }
    }

    private object Holder {
        val instance = EventManager()
    }

    companion object {
        @JvmStatic
        fun getDefault(): EventManager = Holder.instance
    }
}
