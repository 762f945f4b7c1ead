package com.common.bus

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class V6RxBusTest {
    class Ping(val n: Int) : BaseEvent()

    @Test
    fun postReachesSubscriberUntilHolderCleared() {
        val got = mutableListOf<Int>()
        V6RxBus.toObservable("holder", Ping::class.java).subscribe { got.add(it.n) }
        V6RxBus.postEvent(Ping(1))
        V6RxBus.clearObservableByHolderId("holder")
        V6RxBus.postEvent(Ping(2))
        assertEquals(listOf(1), got)
    }
}
