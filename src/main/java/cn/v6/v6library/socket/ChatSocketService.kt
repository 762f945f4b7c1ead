/*
 * One connection per instance. start spawns a daemon thread that opens the socket and attaches to
 * TcpPipeBus so that commands can be sent. It then writes the login frame and reads lines, pairing
 * each command line with the content line after it. A login answer replaces authKey, and every
 * other frame goes to the callback. stop sets a flag, detaches from the bus and closes the socket,
 * which ends the blocking read.
 */
package cn.v6.v6library.socket

import cn.v6.v6library.bean.AuthKeyBean
import cn.v6.v6library.socket.common.SocketUtil
import cn.v6.v6library.utils.JsonParseUtils
import cn.v6.v6library.utils.LogUtils
import org.json.JSONObject
import java.io.IOException
import java.net.Socket

/**
 * The room's chat socket: connects on its own thread to the chat server of the app's settings,
 * logs into room [rid], then hands every received message to [resultCallback] until [stop].
 * Frames are two lines, "command=…" and "content=" + the encrypted JSON, each ending in CRLF.
 */
class ChatSocketService(private val rid: String?, private val resultCallback: SocketResultInterface) {

    /**
     * The reader thread assigns it, and send and stop read it from other threads.
     */
    @Volatile
    private var socket: Socket? = null

    @Volatile
    private var stopped = false

    @Volatile
    var authKey = AuthKeyBean()
        private set

    fun start() {
        val thread = Thread({ run() }, "ChatSocket-$rid")
        thread.isDaemon = true
        thread.start()
    }

    fun stop() {
        stopped = true
        TcpPipeBus.getInstance().detach(this)
        socket?.close()
    }

    /**
     * Synchronized so that frames written from different threads do not interleave. It throws
     * IOException before the socket is connected or once it is closed.
     */
    @Synchronized
    fun send(frame: String) {
        val out = socket?.getOutputStream() ?: throw IOException("chat socket not connected")
        out.write(frame.toByteArray(Charsets.UTF_8))
        out.flush()
    }

    private fun run() {
        val pipe = TcpPipeBus.getInstance()
        try {
            Socket(SocketUtil.getChatHost(), SocketUtil.CHAT_PORT).use { s ->
                socket = s
                // stop may run before the socket is assigned, when its close does nothing; this
                // check keeps a stopped instance from attaching and logging in, and use then
                // closes the socket.
                if (stopped) return
                pipe.attach(this)
                send(frame("login", JSONObject().put("rid", rid).toString()))
                val reader = s.getInputStream().bufferedReader(Charsets.UTF_8)
                var command: String? = null
                while (true) {
                    val line = reader.readLine() ?: break
                    // A content line with no command line before it is ignored, and a second
                    // command line replaces the first. Example: "command=login" followed by
                    // "content=" plus encoded text calls onFrame("login", decoded JSON) and then
                    // resets command.
                    if (line.startsWith(COMMAND)) {
                        command = line.substring(COMMAND.length)
                    } else if (line.startsWith(CONTENT) && command != null) {
                        onFrame(command, SocketUtil.decryptContent(line.substring(CONTENT.length)))
                        command = null
                    }
                }
            }
        } catch (e: IOException) {
            // Closing the socket in stop makes readLine throw; the flag keeps that expected error
            // out of the log.
            if (!stopped) LogUtils.e(TAG, "room $rid: ${e.message}")
        } finally {
            // Runs on error too, so TcpPipeBus stops handing commands to this connection.
            pipe.detach(this)
        }
    }

    private fun onFrame(command: String, content: String) {
        if (command == "login") {
            // TcpPipeBus.sendTcpCmd reads this key into the bundle's "auth_key" for outgoing
            // commands.
            authKey = JsonParseUtils.getGson().fromJson(content, AuthKeyBean::class.java)
        } else {
            resultCallback.dispatchMsg(content)
        }
    }

    private fun frame(command: String, content: String) =
            "$COMMAND$command\r\n$CONTENT${SocketUtil.encryptContent(content)}\r\n"

    companion object {
        private const val TAG = "ChatSocketService"
        private const val COMMAND = "command="
        private const val CONTENT = "content="
    }
}
