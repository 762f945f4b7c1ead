/*
 * Robolectric tests of the chat socket path against a local ChatRelay. A ChatMsgSocket joins a
 * room, the relay pushes raw frames, and the test checks which frames reach subscribers of
 * TcpPipeBus and of FlutterTcpPipeBus. The disposables and socket fields are shared between
 * connect and tearDown, which clears subscriptions and stops any socket still open. The file also
 * tests H5Converter's auth-key substitution and that a command sent with no connection fails.
 */
package cn.v6.v6library.socket

import android.os.Bundle
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.bean.StringMsgBean
import cn.v6.v6library.socket.chat.ChatMsgSocket
import cn.v6.v6library.socket.common.RemoteMsgReceiver
import cn.v6.v6library.socket.common.SocketUtil
import cn.v6.v6library.socket.flutter.FlutterTcpPipeBus
import cn.v6.v6library.utils.AppDeveloperUtils
import cn.v6.v6library.utils.AppInfoUtils
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.ChatRelay
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ChatSocketTest {

    private val disposables = CompositeDisposable()
    private var socket: ChatMsgSocket? = null

    @Before
    fun setUp() {
        ContextHolder.initial(RuntimeEnvironment.getApplication())
        AppDeveloperUtils.setAppDev()
        AppInfoUtils.setUUID("device1")
        ChatRelay.start()
        ChatRelay.reset()
    }

    @After
    fun tearDown() {
        disposables.clear()
        socket?.stopSocket()
    }

    /**
     * socket is stored before startSocket, so tearDown still stops it if the awaitClient assertion
     * fails.
     */
    private fun connect(rid: String): ChatMsgSocket {
        val chat = ChatMsgSocket("0", rid)
        socket = chat
        chat.startSocket()
        assertTrue(ChatRelay.awaitClient(rid))
        return chat
    }

    @Test
    fun roomMessagesReachBothPipesUntilStopped() {
        val native = LinkedBlockingQueue<RemoteMsgReceiver>()
        val flutter = LinkedBlockingQueue<StringMsgBean>()
        // The native subscriber listens only for typeID 201001, so the 1030 frame sent below never
        // reaches its queue.
        disposables.add(TcpPipeBus.getInstance().filterObservable(listOf(201001)).subscribe { native.add(it) })
        disposables.add(FlutterTcpPipeBus.getInstance().toObservable(StringMsgBean::class.java).subscribe { flutter.add(it) })
        // Flutter subscribers get typeID 201001 only while it is on the allow list; it is cleared
        // again before the socket is stopped.
        FlutterTcpPipeBus.getInstance().addAllowAccessId(201001)
        val chat = connect("room1")

        ChatRelay.send("room1", """{"typeID":1030,"content":{}}""")
        // A frame that is not JSON is sent between valid ones; the 201001 frame after it must
        // still arrive, so one bad frame must not stop reading.
        ChatRelay.send("room1", "not json")
        ChatRelay.send("room1", """{"typeID":201001,"content":{"coin":"100"}}""")
        val received = native.poll(5, TimeUnit.SECONDS)!!
        assertEquals(201001, received.typeId)
        // The content object {"coin":"100"} is mapped onto Coin, giving coin "100".
        assertEquals("100", received.getRemoteContentValue(Coin::class.java).coin)
        assertEquals(201001, flutter.poll(5, TimeUnit.SECONDS)!!.typeId)

        FlutterTcpPipeBus.getInstance().clearAllowAccessId(201001)
        // After stopSocket, a frame sent to room1 must not reach the native queue within 300 ms;
        // socket is set to null so tearDown does not stop it a second time.
        chat.stopSocket()
        socket = null
        ChatRelay.send("room1", """{"typeID":201001,"content":{"coin":"7"}}""")
        assertNull(native.poll(300, TimeUnit.MILLISECONDS))
    }

    class Coin(val coin: String)

    @Test
    fun h5ConverterReplacesTheAuthKeyPlaceholderOnlyWithAKey() {
        /**
         * ${'$'} writes a literal dollar inside a Kotlin raw string, so the template holds the
         * placeholder %$authkey$%.
         */
        val converter = H5Converter("""{"data":{"key":"%${'$'}authkey${'$'}%"}}""")
        fun key(bundle: Bundle?): String {
            val frame = converter.convert(bundle).command
            // The command carries the encrypted JSON after "content="; it is decrypted and parsed
            // to read the data's key.
            return JSONObject(SocketUtil.decryptContent(frame.substringAfter("content=").trim())).getString("key")
        }

        /**
         * With auth_key "k1" the placeholder becomes "k1"; with an empty Bundle it is left
         * unchanged.
         */
        assertEquals("k1", key(Bundle().apply { putString("auth_key", "k1") }))
        assertEquals("%${'$'}authkey${'$'}%", key(Bundle()))
    }

    @Test
    fun sendTcpCmdFailsWithoutAConnection() {
        // No socket is connected in this test, so the TestObserver must end with
        // IllegalStateException within 5 seconds.
        val result = TcpPipeBus.getInstance().sendTcpCmd(H5Converter("""{"data":{}}""")).test()
        result.awaitTerminalEvent(5, TimeUnit.SECONDS)
        result.assertError(IllegalStateException::class.java)
    }
}
