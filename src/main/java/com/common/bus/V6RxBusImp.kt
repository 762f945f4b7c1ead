/*
 * Process-local bus: one serialized subject carries events, and a second subject carries holder
 * ids that end subscriptions.
 */
package com.common.bus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * 内部事件总线实现类
 */
internal object V6RxBusImp {

    private var subject: PublishSubject<String> = PublishSubject.create()
    private var bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    // 发送事件
    fun <T : BaseEvent> postEvent(event: T) {
        bus.onNext(event)

    }
    fun <T> toObservable( holderId:String,eventType: Class<T>): Observable<T> {
        // ofType keeps only instances of eventType, and takeUntil completes the stream on the
        // first matching holder id.
        return bus.ofType(eventType).takeUntil(bindHolder(holderId))
    }


    // 结束该 holderId 对应的订阅
    fun clearObservableByHolderId(holderId: String) {

        subject.onNext(holderId)
    }

    /**
     * 收到相同的 holderId 时发射，用于结束订阅
     */
    private fun bindHolder(holderId: String): Observable<String> {
        // skipWhile drops ids for other holders. Clears sent before subscribing are never seen,
        // since PublishSubject doesn't replay.
        return subject.skipWhile { targetId -> targetId != holderId }
    }
}
