// Stands in for the app's HTTP API: answers every endpoint from stubs/data/http/<key>.json.
package stubserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * The key of a request is its "padapi" parameter, else the last segment of its path. "${name}" in
 * a data file becomes the request's parameter "name". Order creation records the order; the order
 * status file answers unpaid. Runs on daemon threads, so it stops with the JVM.
 */
object StubHttpServer {
    const val PORT = 18080
    const val ORDER_KEY = "coop-mobile-makeOrder.php"
    private const val REGISTRY = "stubserver.http"
    private val dataDir = File(System.getProperty("stub.data", "stubs/data"), "http")

    class Request(val key: String, val path: String, val params: Map<String, String>)
    class Order(val orderid: String, val params: Map<String, String>)

    val requests = CopyOnWriteArrayList<Request>()
    val orders = CopyOnWriteArrayList<Order>()
    private val overrides = ConcurrentHashMap<String, String>()
    private var server: HttpServer? = null

    /**
     * Starts unless running; takes the port over from one another class loader started.
     */
    @Synchronized
    fun start() {
        val running = System.getProperties()[REGISTRY]
        if (server != null && running === server) return
        (running as? HttpServer)?.stop(0)
        server = onDaemonThread {
            HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0).apply {
                createContext("/") { handle(it) }
                executor = Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }
                start()
            }
        }
        System.getProperties()[REGISTRY] = server
    }

    /** Answers [body] for [key] until [reset]. */
    fun answer(key: String, body: String) {
        overrides[key] = body
    }

    fun reset() {
        overrides.clear()
        requests.clear()
        orders.clear()
    }

    fun awaitRequest(key: String, count: Int = 1, timeoutMs: Long = 5000): Request {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            val found = requests.filter { it.key == key }
            if (found.size >= count) return found[count - 1]
            Thread.sleep(20)
        }
        throw AssertionError("no request #$count for $key; got ${requests.map { it.key }}")
    }

    private fun handle(exchange: HttpExchange) {
        val params = LinkedHashMap<String, String>()
        parse(exchange.requestURI.rawQuery, params)
        parse(String(exchange.requestBody.readBytes(), Charsets.UTF_8), params)
        val path = exchange.requestURI.path
        val key = params["padapi"] ?: path.substringAfterLast('/')
        val values = HashMap(params)
        if (key == ORDER_KEY) {
            val orderid = UUID.randomUUID().toString().replace("-", "").take(16)
            values["orderid"] = orderid
            orders.add(Order(orderid, params))
        }
        requests.add(Request(key, path, params))
        val body = (overrides[key] ?: File(dataDir, "$key.json").takeIf { it.isFile }?.readText())
                ?.replace(Regex("""\$\{(\w+)}""")) { values[it.groupValues[1]] ?: "" }
        val bytes = (body ?: "no stub data for $key").toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(if (body == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun parse(text: String?, into: MutableMap<String, String>) {
        text?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val name = URLDecoder.decode(it.substringBefore('='), "UTF-8")
            into.putIfAbsent(name, URLDecoder.decode(it.substringAfter('=', ""), "UTF-8"))
        }
    }

    /** Threads inherit daemon status from the thread that makes them. */
    private fun <T> onDaemonThread(block: () -> T): T {
        var result: Result<T>? = null
        val thread = Thread { result = runCatching(block) }
        thread.isDaemon = true
        thread.start()
        thread.join()
        return result!!.getOrThrow()
    }
}
