/*
 * Robolectric tests of the event bus. MainService delivers events locally through V6RxBus and
 * forwards them to the sub services registered under an id. FilterTakeObserver takes only the
 * first event that passes its filter. The @After step clears the "bus-test" holder and unregisters
 * id 7, so a failing test leaves no subscription or registration behind.
 */
package com.common.bus

import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BusServicesTest {
    class Ping(val n: Int) : BaseEvent()

    private val forwarded = mutableListOf<Int>()
    /**
     * Records the n of each forwarded event; the cast assumes only Ping is posted.
     */
    private val sub = object : ISubService {
        override fun postEvent(event: BaseEvent) {
            forwarded.add((event as Ping).n)
        }
    }

    @After
    fun clear() {
        V6RxBus.clearObservableByHolderId("bus-test")
        MainService.unregister(7)
    }

    @Test
    fun mainServiceDeliversLocallyAndForwardsToRegisteredSubServices() {
        val local = mutableListOf<Int>()
        V6RxBus.toObservable("bus-test", Ping::class.java).subscribe { local.add(it.n) }
        MainService.register(7, sub)
        // Ping 1 reaches both lists; Ping 2, after unregister, reaches only the local one; Ping 3
        // from SubService reaches local; Ping 4, after the holder is cleared, reaches neither.
        MainService.postEvent(Ping(1))
        MainService.unregister(7)
        MainService.postEvent(Ping(2))
        SubService.getInstance().postEvent(Ping(3))
        V6RxBus.clearObservableByHolderId("bus-test")
        V6RxBus.postEvent(Ping(4))
        assertEquals(listOf(1, 2, 3), local)
        assertEquals(listOf(1), forwarded)
    }

    @Test
    fun filterTakeObserverTakesFirstMatchOnlyAndReleaseStopsLateSubscription() {
        val taken = mutableListOf<Int>()
        val source = PublishSubject.create<Int>()
        source.subscribe(object : FilterTakeObserver<Int>() {
            // 1 fails the filter, 2 is taken, and 3 is ignored because only the first match is
            // taken.
            override fun filter(t: Int) = t > 1
            override fun onTake(t: Int) {
                taken.add(t)
            }
        })
        listOf(1, 2, 3).forEach { source.onNext(it) }
        assertEquals(listOf(2), taken)

        val released = object : FilterTakeObserver<Int>() {
            override fun onTake(t: Int) {
                taken.add(t)
            }
        }
        // release is called before subscribe, so the later Ping 4 is never taken.
        released.release()
        source.subscribe(released)
        source.onNext(4)
        assertEquals(listOf(2), taken)
    }
}
