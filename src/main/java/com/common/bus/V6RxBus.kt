/*
 * Public facade forwarding posting, typed subscription and per-holder cleanup to the internal bus
 * object.
 */
package com.common.bus

import io.reactivex.Observable

/**
 *
 * RxBus
 *
 */
object V6RxBus {
    private const val TAG = "V6RxBus"
    private val mV6RxBusImp: V6RxBusImp = V6RxBusImp

    fun postEvent(event: BaseEvent) {
        mV6RxBusImp.postEvent(event)
    }

    /**
     * The stream ends once clearObservableByHolderId is called with the same holderId.
     */
    fun <T> toObservable(holderId: String, eventType: Class<T>): Observable<T> {
        return mV6RxBusImp.toObservable(holderId, eventType)
    }

    fun clearObservableByHolderId(holderId: String) {
        mV6RxBusImp.clearObservableByHolderId(holderId)
    }

}
