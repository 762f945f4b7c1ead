/*
 * Runs the app end to end under Robolectric. It starts the stub HTTP server and the chat relay,
 * boots MainActivity, and then plays the Dart side by sending Pigeon messages on the engine's
 * messenger. The app's messages toward Flutter land in a fallback handler, which decodes and
 * prints them and records their channel names in calls; later steps wait on that list. Steps run
 * in this order: environment and app-info init, the remaining queries after the app's first call
 * to Flutter, the socket connect, the two views, and finally the relayed gift once the gift box
 * has called showDescribe.
 */
package cn.v6.suer

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.v6.suer.pigeon.EnvironmentPigeon
import cn.v6.suer.pigeon.SocketPigeon
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.ChatRelay
import stubserver.StubHttpServer

/**
 * The start: the app under Robolectric (ModeApplication, then MainActivity) with the stub HTTP API
 * and chat relay on loopback, and the Dart side's part played over the engine's messenger in the
 * order a Flutter UI would call it. Prints every reply and every call the app makes to Flutter.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    /**
     * SocketMessage and the other Pigeon classes on FlutterSocketMessageApi channels need this
     * generated codec to decode.
     */
    private val socketCodec = SocketPigeon.FlutterSocketMessageApi.getCodec()

    @Test
    fun start() {
        StubHttpServer.start()
        ChatRelay.start()
        println("servers: http 127.0.0.1:${StubHttpServer.PORT}, chat relay 127.0.0.1:${ChatRelay.PORT}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("booted: ${activity.application.javaClass.simpleName}, ${activity.javaClass.simpleName}")
        val engine = activity.flutterEngine
        val dart = engine.dartExecutor.dartSide
        val calls = mutableListOf<String>()
        // Names are kept without PREFIX, so calls holds entries such as
        // "FlutterGiftBoxApi.showDescribe"; the null reply lets the app's send complete.
        engine.dartExecutor.setDartFallbackHandler { channel, bytes, reply ->
            val name = channel.removePrefix(PREFIX)
            val codec = if (name.startsWith("FlutterSocketMessageApi.")) socketCodec else StandardMessageCodec.INSTANCE
            println("  app -> Flutter  $name ${show(codec.decodeMessage(bytes))}")
            calls.add(name)
            reply.reply(null)
        }
        // Sends args as one list: call("HostAppInfo", "getBrand") sends [] on
        // dev.flutter.pigeon.HostAppInfo.getBrand, and the reply is printed from the callback, not
        // inline.
        fun call(api: String, method: String, vararg args: Any?, codec: MessageCodec<Any> = StandardMessageCodec.INSTANCE) =
                BasicMessageChannel(dart, "$PREFIX$api.$method", codec).send(args.toList()) {
                    println("Flutter -> app  $api.$method${args.map(::show)} = ${show(it)}")
                }

        call("EnvironmentHost", "getEnvironment", EnvironmentPigeon.Environment().apply { envType = 1L },
                codec = EnvironmentPigeon.EnvironmentHost.getCodec())
        call("HostAppInfo", "initAPPInfo")
        // The remaining HostAppInfo queries wait until the app has made its first call to Flutter.
        await { calls.isNotEmpty() }
        listOf("getAppInfo", "getEncryptAppInfo", "getIdfa", "getIC", "getBrand", "getChannel", "getSrcUserAgent",
                "getRealUUId", "getOaId", "getFlag", "getAndroidId").forEach { call("HostAppInfo", it) }
        call("HostAppInfo", "getEncodedStr", "主播 room")
        call("HostInfoApi", "updateUserInfo", """{"id":"9001","alias":"我","rid":"91","coin":"1200","wealth":"3"}""")
        call("HostInfoApi", "updateRoomInfo", """{"roominfo":{"id":"8001","rid":"81","alias":"主播"}}""")
        call("HostSocketMessageApi", "connectSocket", "8001", "1")
        println("chat relay: app joined room 8001 = ${ChatRelay.awaitClient("8001")}")

        val player = open(activity, "gift_play_view", 1, mapOf<String, Any>())
        open(activity, "gift_box_view", 2, mapOf("stock" to """[{"giftID":"1563","gifTotal":"5"}]""",
                "guideId" to "101", "maixu" to """{"uid":"8001","alias":"主播","rid":"81"}"""))
        await { "FlutterGiftBoxApi.showDescribe" in calls }
        println("chat relay sends gift 104 into room 8001, as the server would")
        // A 201 message for gift item 104 with count 1, sent into room 8001, which the app joined
        // above.
        ChatRelay.send("8001", """{"typeID":201,"tm":1700000000,"fid":7002,"frid":72,"from":"观众","to":"主播","toName":"主播",
            "tid":8001,"trid":81,"coin6Rank":"0","isShowGiver":"1","byPic":"http://127.0.0.1:18080/pic/u.png","byName":"观众",
            "content":{"item":104,"num":1,"msg":"送你","effect":1}}""")
        await { texts(player.view).any { it.contains("玫瑰") } }
        println("gift_play_view shows: ${texts(player.view).filter { it.isNotBlank() }}")
        println("done")
    }

    /** Opens a platform view the way the engine does: creation params through the factory's codec. */
    private fun open(activity: MainActivity, type: String, id: Int, params: Map<String, Any>): PlatformView {
        val factory = activity.flutterEngine.platformViewRegistry.getFactory("plugins.flutter.io/$type")
        // Round-tripping params through the factory's own codec gives create the decoded form the
        // engine would pass, not the Kotlin map itself.
        val args = factory.createArgsCodec.decodeMessage(factory.createArgsCodec.encodeMessage(params))
        println("Flutter opens $type #$id with $args")
        return factory.create(activity, id, args).also { println("  -> ${it.view.javaClass.name}") }
    }

    private fun texts(v: View): List<String> = when (v) {
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    /**
     * Strings are quoted before the cut, so a 200-character string prints as the opening quote,
     * then 159 characters, then an ellipsis.
     */
    private fun show(v: Any?): String = when (v) {
        is SocketPigeon.SocketMessage -> "SocketMessage(typeId=${v.typeId}, content=${v.content})"
        is EnvironmentPigeon.Environment -> "Environment(envType=${v.envType})"
        is String -> "\"$v\""
        else -> v.toString()
    }.let { if (it.length > 160) it.take(160) + "…" else it }

    /** Runs the main looper until [done] holds or 3 s pass. */
    private fun await(done: () -> Boolean) {
        // The condition is checked before each pass, so a true one returns at once; after 3000 ms
        // it returns quietly without failing.
        val end = System.currentTimeMillis() + 3000
        while (!done() && System.currentTimeMillis() < end) {
            // idle runs whatever is queued on the main looper, such as channel replies and posted
            // handler work; the sleep spaces the checks apart.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    companion object {
        private const val PREFIX = "dev.flutter.pigeon."
    }
}
