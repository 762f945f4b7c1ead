/*
 * A single shared bus. Type ids can be allowed or removed at any time, and post forwards a message
 * only when its id is in the allowed set at that moment.
 */
package cn.v6.v6library.socket.flutter

import cn.v6.v6library.bean.StringMsgBean
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Chat socket messages for Flutter: only those whose type id Flutter asked for.
 */
class FlutterTcpPipeBus private constructor() {

    private val allowIds = CopyOnWriteArraySet<Int>()
    /**
     * Serialized, so posts from several threads reach subscribers one at a time. A PublishSubject
     * replays nothing, so late subscribers miss earlier messages.
     */
    private val subject = PublishSubject.create<StringMsgBean>().toSerialized()

    fun addAllowAccessId(typeId: Int) {
        allowIds.add(typeId)
    }

    fun clearAllowAccessId(typeId: Int) {
        allowIds.remove(typeId)
    }

    fun post(bean: StringMsgBean) {
        if (allowIds.contains(bean.typeId)) subject.onNext(bean)
    }

    /**
     * post only emits StringMsgBean, so asking for any other class yields an observable that never
     * emits.
     */
    fun <T> toObservable(clazz: Class<T>): Observable<T> = subject.ofType(clazz)

    companion object {
        private val instance = FlutterTcpPipeBus()

        @JvmStatic
        fun getInstance() = instance
    }
}
