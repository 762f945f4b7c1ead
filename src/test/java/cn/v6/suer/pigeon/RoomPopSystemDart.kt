package cn.v6.suer.pigeon

import cn.v6.gift.GiftTestKit
import cn.v6.suer.MainActivity
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.utils.AppDeveloperUtils
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MessageCodec
import stubserver.ChatRelay
import stubserver.StubHttpServer

/**
 * The Dart side of the pop-up system on the stand-in messenger, with the stub servers running:
 * calls the plugin's host APIs and records every call the app makes to Flutter. Given the booted
 * [app], it speaks on the app's engine, whose plugins the app attaches itself.
 */
class RoomPopSystemDart(app: MainActivity? = null) {
    val engine: FlutterEngine = app?.flutterEngine ?: FlutterEngine()
    /** "Api.method" with its arguments, in order. */
    val calls = mutableListOf<Pair<String, List<Any?>>>()
    /** Standard values plus SocketMessage: decodes what every Flutter API sends. */
    private val codec = SocketPigeon.FlutterSocketMessageApi.getCodec()

    init {
        AppDeveloperUtils.setAppDev()
        UrlStrs.setUrlStr()
        StubHttpServer.start()
        StubHttpServer.reset()
        ChatRelay.start()
        ChatRelay.reset()
        engine.dartExecutor.setDartFallbackHandler { channel, bytes, reply ->
            calls.add(channel.removePrefix("dev.flutter.pigeon.") to (codec.decodeMessage(bytes) as List<Any?>? ?: emptyList()))
            reply.reply(null)
        }
        if (app == null) engine.plugins.add(RoomPopSystemPlugin())
    }

    fun host(api: String, method: String, vararg args: Any?): Any? = hostWith(codec, api, method, *args)

    fun hostWith(codec: MessageCodec<Any>, api: String, method: String, vararg args: Any?): Any? {
        var answer: Map<*, *>? = null
        BasicMessageChannel(engine.dartExecutor.dartSide, "dev.flutter.pigeon.$api.$method", codec)
                .send(args.toList()) { answer = it as Map<*, *> }
        answer!!["error"]?.let { throw AssertionError(it.toString()) }
        return answer!!["result"]
    }

    /** Runs main-thread work until [done] holds or [ms] pass; returns [done]. */
    fun await(ms: Long = 5000, done: () -> Boolean): Boolean = GiftTestKit.waitFor(0, ms, done)

    fun close() = engine.destroy()
}
