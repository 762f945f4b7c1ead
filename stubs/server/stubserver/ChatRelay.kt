// Stands in for the room chat socket server: a relay between the clients of each room.
package stubserver

import cn.v6.v6library.socket.common.SocketUtil
import com.google.gson.JsonParser
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.Base64
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Frames are "command=…\r\ncontent=<Base64 of the JSON>\r\n". A client's first frame, "login" with
 * {"rid": room}, puts it in that room and is answered with its auth key; its other frames are logged
 * and forwarded to every other client of the room. [send] plays a server message into a room.
 * Runs on daemon threads, so it stops with the JVM.
 */
object ChatRelay {
    const val PORT = SocketUtil.CHAT_PORT
    private const val REGISTRY = "stubserver.chat"

    class Frame(val rid: String, val command: String, val content: String)

    private class Client(val socket: Socket) {
        @Volatile
        var rid: String? = null

        @Synchronized
        fun write(frame: String) {
            try {
                socket.getOutputStream().apply { write(frame.toByteArray(Charsets.UTF_8)); flush() }
            } catch (e: IOException) {
                socket.close()
            }
        }
    }

    val frames = CopyOnWriteArrayList<Frame>()
    private val clients = CopyOnWriteArrayList<Client>()
    private var server: ServerSocket? = null

    /**
     * Starts unless running; takes the port over from one another class loader started.
     */
    @Synchronized
    fun start() {
        val running = System.getProperties()[REGISTRY]
        if (server != null && running === server) return
        (running as? ServerSocket)?.close()
        val socket = ServerSocket()
        socket.reuseAddress = true
        socket.bind(InetSocketAddress(InetAddress.getLoopbackAddress(), PORT))
        server = socket
        System.getProperties()[REGISTRY] = socket
        daemon {
            while (true) {
                val client = try { Client(socket.accept()) } catch (e: IOException) { break }
                daemon { serve(client) }
            }
        }
    }

    /** Plays a server message ([json]) to every client of room [rid]. */
    fun send(rid: String, json: String) {
        val frame = frame("receivemessage", json)
        clients.filter { it.rid == rid }.forEach { it.write(frame) }
    }

    fun reset() {
        frames.clear()
    }

    fun awaitClient(rid: String, timeoutMs: Long = 5000): Boolean = await(timeoutMs) { clients.any { it.rid == rid } }

    fun awaitFrame(timeoutMs: Long = 5000, predicate: (Frame) -> Boolean): Frame {
        var found: Frame? = null
        await(timeoutMs) { found = frames.firstOrNull(predicate); found != null }
        return found ?: throw AssertionError("no such frame; got ${frames.map { it.command + " " + it.content }}")
    }

    private fun await(timeoutMs: Long, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
        return true
    }

    private fun serve(client: Client) {
        clients.add(client)
        try {
            val reader = client.socket.getInputStream().bufferedReader(Charsets.UTF_8)
            var command: String? = null
            while (true) {
                val line = reader.readLine() ?: break
                if (line.startsWith("command=")) {
                    command = line.substring(8)
                } else if (line.startsWith("content=") && command != null) {
                    onFrame(client, command, line.substring(8))
                    command = null
                }
            }
        } catch (e: IOException) {
        } finally {
            clients.remove(client)
            client.socket.close()
        }
    }

    private fun onFrame(client: Client, command: String, encoded: String) {
        val content = String(Base64.getDecoder().decode(encoded), Charsets.UTF_8)
        if (command == "login") {
            client.rid = JsonParser.parseString(content).asJsonObject.get("rid")?.asString ?: ""
            client.write(frame("login", """{"flag":"001","authKey":"${UUID.randomUUID()}"}"""))
            return
        }
        val rid = client.rid ?: ""
        frames.add(Frame(rid, command, content))
        val raw = "command=$command\r\ncontent=$encoded\r\n"
        clients.filter { it !== client && it.rid == rid }.forEach { it.write(raw) }
    }

    private fun frame(command: String, json: String) =
            "command=$command\r\ncontent=${Base64.getEncoder().encodeToString(json.toByteArray(Charsets.UTF_8))}\r\n"

    private fun daemon(block: () -> Unit) {
        Thread(block).apply { isDaemon = true }.start()
    }
}
