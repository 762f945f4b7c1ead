package cn.v6.v6library.socket

import android.os.Bundle
import cn.v6.v6library.socket.common.RemoteMsgReceiver
import cn.v6.v6library.socket.common.TcpRequestConverter
import cn.v6.v6library.socket.common.TcpResponse
import cn.v6.v6library.utils.JsonParseUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The chat socket's messages for native subscribers, and the way out for commands.
 */
class TcpPipeBus private constructor() {

    private val subject = PublishSubject.create<RemoteMsgReceiver>().toSerialized()

    /**
     * The attached connections; commands go to the one that connected last and is still attached.
     */
    private val services = CopyOnWriteArrayList<ChatSocketService>()

    fun post(receiver: RemoteMsgReceiver) {
        subject.onNext(receiver)
    }

    fun filterObservable(typeIds: List<Int>): Observable<RemoteMsgReceiver> =
            subject.filter { typeIds.contains(it.typeId) }

    /**
     * Messages of [typeId], the whole message parsed into [clazz].
     */
    fun <T> toObservable(typeId: Int, clazz: Class<T>): Observable<T> =
            subject.filter { it.typeId == typeId }.map { JsonParseUtils.getGson().fromJson(it.msg, clazz) }

    /**
     * Converts and writes the frame on an io thread once subscribed; fails when no socket is
     * connected.
     */
    fun sendTcpCmd(converter: TcpRequestConverter<*>): Observable<TcpResponse> =
            Observable.fromCallable {
                val socket = services.lastOrNull() ?: throw IllegalStateException("chat socket not connected")
                val bundle = Bundle()
                bundle.putString("auth_key", socket.authKey.authKey)
                val request = converter.convert(bundle)
                socket.send(request.command)
                TcpResponse(request.command)
            }.subscribeOn(Schedulers.io())

    internal fun attach(socket: ChatSocketService) {
        services.remove(socket)
        services.add(socket)
    }

    internal fun detach(socket: ChatSocketService) {
        services.remove(socket)
    }

    companion object {
        private val instance = TcpPipeBus()

        @JvmStatic
        fun getInstance() = instance
    }
}
