/*
 * Boots MainActivity under Robolectric and calls the app's Pigeon host APIs through
 * RoomPopSystemDart, which speaks on the activity's own engine and records each call the app makes
 * back to Flutter. Each test gets an activity set up by the field initialisers and destroys it in
 * tearDown. Most checks need initAPPInfo first, which initApp waits for. It attaches the remaining
 * plugins and platform views, makes the device id known, and ends with a
 * FlutterAppInfo.initAPPInfoSuccess call. Other host calls switch server url sets, push user,
 * encpass, room and seat state into native singletons, open an installer, and toast each Alipay
 * applet pay result.
 */
package cn.v6.suer

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import cn.v6.gift.giftutils.GiftJsonParser
import cn.v6.giftbox.bean.RoomBusinessInfoManager
import cn.v6.recharge.activity.AliPayAppletsRespActivity
import cn.v6.suer.ads.manager.AdSystem
import cn.v6.suer.pigeon.AppInfoPlugin
import cn.v6.suer.pigeon.EnvironmentPigeon
import cn.v6.suer.pigeon.FlutterPigeonPlugin
import cn.v6.suer.pigeon.PayPlugin
import cn.v6.suer.pigeon.RoomPopSystemDart
import cn.v6.suer.pigeon.RoomPopSystemPlugin
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.provider.Provider
import cn.v6.v6library.socket.common.SocketUtil
import cn.v6.v6library.utils.AppInfoUtils
import cn.v6.v6library.utils.LocalKVDataStore
import cn.v6.v6library.utils.UserInfoUtils
import com.ishumei.smantifraud.SmAntiFraud
import io.rong.flutter.imlib.RCIMFlutterWrapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubHttpServer
import java.io.File

/** Boot, the app-info, user-info and pay plugins through their Pigeon channels. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * setup() runs the activity through create, start and resume, so the engine and boot-time
     * plugins exist before the fields below read them.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    /**
     * Constructed with the activity, it uses that activity's engine and adds no plugin itself, so
     * only what the app attached answers.
     */
    private val dart = RoomPopSystemDart(activity)
    private val plugins = activity.flutterEngine.plugins

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
    }

    private fun app(method: String, vararg args: Any?) = dart.host("HostAppInfo", method, *args)

    private fun info(method: String, vararg args: Any?) = dart.host("HostInfoApi", method, *args)

    /**
     * The environment host needs its own codec to encode the Environment object; envType 0 or 1
     * selects the url set checked in environmentSwitchesTheServerUrls.
     */
    private fun env(type: Long) = dart.hostWith(EnvironmentPigeon.EnvironmentHost.getCodec(), "EnvironmentHost",
            "getEnvironment", EnvironmentPigeon.Environment().apply { envType = type })

    /**
     * Call names are "Api.method" with the pigeon channel prefix already removed.
     */
    private fun names() = dart.calls.map { it.first }

    private fun initApp() {
        app("initAPPInfo")
        // initAPPInfo finishes asynchronously. await runs main-thread work until the success call
        // reaches the Flutter side, for up to five seconds by default.
        assertTrue(dart.await { "FlutterAppInfo.initAPPInfoSuccess" in names() })
    }

    @Test
    fun bootAttachesPluginsAndInitAttachesTheRestWithTheDeviceId() {
        assertTrue(ContextHolder.getApplication() is ModeApplication)
        assertSame(activity, ContextHolder.getMainActivity())
        assertSame(activity, ContextHolder.getLifecycleOwner())
        assertNotNull(plugins.get(AppInfoPlugin::class.java))
        assertNotNull(plugins.get(PayPlugin::class.java))
        // FlutterPigeonPlugin is absent right after boot and appears only once initAPPInfo has
        // run.
        assertNull(plugins.get(FlutterPigeonPlugin::class.java))
        // Cleared so the final await observes the refresh triggered by this init, not one left
        // over from earlier.
        GiftJsonParser.getInstance().setHasRefreshed(false)
        initApp()
        assertNotNull(plugins.get(FlutterPigeonPlugin::class.java))
        assertNotNull(plugins.get(RoomPopSystemPlugin::class.java))
        listOf("gift_play_view", "gift_box_view").forEach {
            assertNotNull(activity.flutterEngine.platformViewRegistry.getFactory("plugins.flutter.io/$it"))
        }
        val uuid = app("getRealUUId") as String
        assertTrue(uuid.isNotEmpty())
        // The id answered to Flutter is the same one AppInfoUtils holds.
        assertEquals(uuid, AppInfoUtils.getUUID())
        // Init also registers these three custom message types with the IM wrapper.
        listOf("SE:InfoNtf", "SE:SystemCmdMsg", "SE:Sysshow").forEach { assertNotNull(RCIMFlutterWrapper.getInstance().getMessageType(it)) }
        // Main process only: anti-fraud set up and the hall alert flag stored; then ads and gift config.
        assertTrue(SmAntiFraud.getDeviceId().isNotEmpty())
        assertEquals(true, LocalKVDataStore.get("IsShowAlertForHall", false))
        assertTrue(AdSystem.isHasInit())
        // Waits for the gift-config request to reach StubHttpServer, then polls until the parser
        // marks itself refreshed.
        StubHttpServer.awaitRequest("coop-mobile-getGiftConfig.php")
        assertTrue(dart.await { GiftJsonParser.getInstance().isHasRefreshed() })
    }

    @Test
    fun appInfoGettersAnswerIllegalUserUntilTheDeviceIdIsKnown() {
        // With no device id, getAppInfo answers illegal_user and the encrypted and IC getters
        // answer empty strings until initApp sets one.
        AppInfoUtils.setUUID(null)
        assertEquals("illegal_user", app("getAppInfo"))
        assertEquals("", app("getEncryptAppInfo"))
        assertEquals("", app("getIC"))
        initApp()
        val appInfo = app("getAppInfo") as String
        // After init, the app info ends in _official_ plus the uuid, the IC getter returns the
        // same string, and the encrypted getter returns SocketUtil.encryptContent of it.
        assertTrue(appInfo.endsWith("_official_" + AppInfoUtils.getUUID()))
        assertEquals(appInfo, app("getIC"))
        assertEquals(SocketUtil.encryptContent(appInfo), app("getEncryptAppInfo"))
        // Form-style encoding: the space becomes + and & becomes %26.
        assertEquals("a+b%26c", app("getEncodedStr", "a b&c"))
        assertEquals(SocketUtil.encryptContent(AppInfoUtils.getAndroidId()), app("getAndroidId"))
        // The flag is the uuid, the digit 3, official, one or more digits, 3, and a fixed tail.
        assertTrue((app("getFlag") as String).matches(Regex("${AppInfoUtils.getUUID()}3official\\d+3FLAG_SECRET_PLACEHOLDER")))
        // The OAID arrives asynchronously, so this polls until the answer differs from the
        // encryption of an empty string.
        assertTrue(dart.await { app("getOaId") != SocketUtil.encryptContent("") })
    }

    @Test
    fun environmentSwitchesTheServerUrls() {
        // env(0) answers true and leaves URL_MOBILE on the normal host; env(1) switches it to the
        // local address asserted below.
        assertEquals(true, env(0))
        assertTrue(UrlStrs.URL_MOBILE.contains("example.com"))
        assertEquals(true, env(1))
        assertEquals("http://127.0.0.1:18080/", UrlStrs.URL_MOBILE)
    }

    @Test
    fun userRoomAndGiftStateFromFlutter() {
        env(1)
        // Each update passes JSON strings that the host decodes into the native beans read back
        // below.
        info("updateUserInfo", """{"id":"9001","alias":"我","coin":"10"}""")
        info("updateEncpass", "enc-1")
        info("updateRoomInfo", """{"roominfo":{"id":"8001","alias":"主播"}}""")
        info("updateRoomMaiXuListInfo", """[{"uid":"5001","alias":"u1","seat":"1"}]""")
        assertEquals("9001", UserInfoUtils.getUserInfoBean().id)
        assertEquals("enc-1", Provider.readEncpass())
        assertEquals("8001", RoomBusinessInfoManager.getRoomInfo()!!.roominfo.id)
        assertEquals(listOf("5001"), RoomBusinessInfoManager.getSoundList().map { it.uid })
        GiftJsonParser.getInstance().parse("""{"version":"1","types":[],"gifts":[{"id":"101","title":"火箭"}]}""")
        assertEquals("火箭", org.json.JSONObject(info("getGiftBeanById", "101") as String).getString("title"))
        // An unknown gift id answers the string "null", not a null reply.
        assertEquals("null", info("getGiftBeanById", "999"))
        // onDestory, as the host names it, clears both the room info and the seat list.
        info("onDestory")
        assertNull(RoomBusinessInfoManager.getRoomInfo())
        assertTrue(RoomBusinessInfoManager.getSoundList().isEmpty())
    }

    @Test
    fun openFileStartsTheInstallerOnAProviderUri() {
        // Written into the app's files directory, so the installer intent can reach it through a
        // content uri with the cn.v6.suer.fileprovider authority.
        val apk = File(activity.filesDir, "update.apk").apply { writeText("apk") }
        app("openFile", apk.path)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertEquals("content", intent.data!!.scheme)
        assertEquals("cn.v6.suer.fileprovider", intent.data!!.authority)
        // The read grant lets the installer open the content uri, and NEW_TASK is set alongside
        // it.
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun aliAppletsPayToastsMissingClientAndEachResultCode() {
        val pay = { data: String -> dart.host("HostPayMethodApi", "useAliAppletsPay", data) }
        // No Alipay client resolves yet, so this first call only toasts the missing-client text.
        pay("order-1")
        fun respond(query: String) = Robolectric.buildActivity(AliPayAppletsRespActivity::class.java,
                Intent(Intent.ACTION_VIEW, Uri.parse("suerpay://pay$query")).also {
                    assertEquals(AliPayAppletsRespActivity::class.java.name, it.resolveActivity(activity.packageManager).className)
                }).setup()
        // errCode 0000 toasts success, and the result activity finishes itself.
        assertTrue(respond("?errCode=0000&errStr=ok").get().isFinishing)
        respond("?errCode=1000")
        respond("?errCode=4321")
        respond("")
        // Five toasts are expected: the missing client plus one for each of the four responses.
        assertTrue(dart.await { dart.calls.size >= 5 })
        // A code outside the listed ones fails the payment, as a missing code does.
        assertEquals(listOf("支付客户端未安装", "支付成功", "用户取消支付", "支付失败", "支付失败"),
                dart.calls.filter { it.first == "FlutterPayMethodApi.showToast" }.map { it.second[0] })
        val alipay = Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"))
        // Registering a resolver for the alipays intent makes the client count as installed, so
        // order-2 starts it instead of toasting.
        shadowOf(activity.packageManager).addResolveInfoForIntent(alipay, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.eg.android.AlipayGphone"; name = "Pay" }
        })
        pay("order-2")
        // Started from the application context, with the order string carried as the payData query
        // parameter.
        val started = shadowOf(activity.application).nextStartedActivity
        assertEquals("order-2", started.data!!.getQueryParameter("payData"))
    }
}
