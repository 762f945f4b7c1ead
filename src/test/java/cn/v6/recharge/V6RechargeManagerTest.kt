/*
 * Exercises V6RechargeManager's recharge paths under Robolectric against StubHttpServer. These
 * cover the WeChat mini-program launch, Alipay with and without an app that handles the alipays
 * scheme, WeChat result events, order-status polling, and how server and parse errors turn into
 * posted statuses. setUp logs in user 1001 (rid 2002) with encpass "enc1" and records a copy of
 * each OrderStatusBean posted on V6RxBus into posted. Timer tests swap RxJava's computation
 * scheduler for a TestScheduler and advance it from inside awaitMain, which drives the main
 * looper. tearDown drops the subscription, destroys the manager and resets RxJavaPlugins.
 */
package cn.v6.recharge

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import cn.v6.gift.GiftTestKit
import cn.v6.recharge.bean.OrderStatusBean
import cn.v6.recharge.bean.RechargeParams
import cn.v6.recharge.bean.WXPayResultEvent
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.bean.UserInfoBean
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.provider.Provider
import cn.v6.v6library.utils.AppDeveloperUtils
import cn.v6.v6library.utils.UserInfoUtils
import com.common.bus.V6RxBus
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubserver.StubHttpServer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class V6RechargeManagerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val manager = V6RechargeManager()
    /**
     * Each posted bean is stored as a copy(), so the asserts compare the values as they were at
     * post time.
     */
    private val posted = CopyOnWriteArrayList<OrderStatusBean>()
    /**
     * The order-status endpoint key, used both to answer status queries and to count them among
     * recorded requests.
     */
    private val statusKey = "coop-mobile-payOrderstatusV2.php"

    @Before
    fun setUp() {
        ContextHolder.initial(app)
        AppDeveloperUtils.setAppDev()
        UrlStrs.setUrlStr()
        // These ids and alias are the values the order params and mini-program path are expected
        // to carry.
        UserInfoUtils.setUserInfoBean(UserInfoBean().apply { id = "1001"; rid = "2002"; alias = "tester" })
        Provider.writeEncpass("enc1")
        StubHttpServer.start()
        StubHttpServer.reset()
        // Every status the manager reports arrives through this subscription; tests assert on
        // posted alone.
        V6RxBus.toObservable(TAG, OrderStatusBean::class.java).subscribe { posted.add(it.copy()) }
    }

    @After
    fun tearDown() {
        V6RxBus.clearObservableByHolderId(TAG)
        manager.onLifecylceDestroy()
        // Undoes any TestScheduler installed by a test, so later tests use the real computation
        // scheduler.
        RxJavaPlugins.reset()
    }

    /** Runs the main looper until [done], or fails after 5 s. */
    private fun awaitMain(done: () -> Boolean) = assertTrue("timed out", GiftTestKit.waitFor(cond = done))

    @Test
    fun weChatBankOrderLaunchesTheMiniProgram() {
        // payType 1 with ovalue 600 and money 6 places an order that is paid through the mini
        // program.
        manager.recharge(app, RechargeParams(payType = 1, ovalue = "600", money = "6"))

        var path = ""
        // The launch is detected only through the manager's "req.path" log line, polled until it
        // appears.
        awaitMain {
            path = ShadowLog.getLogsForTag("V6RechargeTag").map { it.msg }.firstOrNull { it.startsWith("req.path") } ?: ""
            path.isNotEmpty()
        }
        // The order is picked out by its ovalue; its gatatype, uid and encpass come from the
        // params and the logged-in user.
        val order = StubHttpServer.orders.first { it.params["ovalue"] == "600" }
        assertEquals("weixinapplets", order.params["gatatype"])
        assertEquals("1001", order.params["uid"])
        assertEquals("enc1", order.params["encpass"])
        val orderId = order.orderid
        // The path carries ovalue, the server's orderid, payRMB from money, and uid, rid and alias
        // from the user; pxuid and otherUid are empty, and logiuid repeats the uid.
        assertEquals("req.path = pages/apppay/apppay?ovalue=600&orderid=$orderId&payRMB=6&uid=1001&rid=2002&alias=tester&pxuid=&otherUid=&logiuid=1001", path)
        // The request reached the WeChat SDK, which turns it down: no WeChat is installed here.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.startsWith("sendReq failed") })
        // Launching the mini program posts no status on its own.
        assertTrue(posted.isEmpty())
    }

    @Test
    fun aliPayReportsNotInstalledWithoutAnAppForAlipays() {
        // No app is registered for alipays here, so the manager posts -1 with the not-installed
        // text.
        manager.recharge(app, RechargeParams(payType = 2))

        awaitMain { posted.isNotEmpty() }
        assertEquals("-1", posted[0].flag)
        assertEquals("支付客户端未安装", posted[0].content)
    }

    @Test
    fun aliPayBankOrderGoesToAlipayWithThePayData() {
        val alipay = ComponentName("com.example.alipay", "com.example.alipay.Pay")
        val packageManager = shadowOf(app.packageManager)
        // Registers an activity with a VIEW filter for the alipays scheme so that the Alipay
        // intent resolves.
        packageManager.addActivityIfNotPresent(alipay)
        packageManager.addIntentFilterForActivity(alipay, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("alipays")
        })
        manager.recharge(app, RechargeParams(payType = 2))

        var uri: Uri? = null
        // The launch is seen as the next started activity; its data is the alipays URI.
        awaitMain { uri = shadowOf(app).nextStartedActivity?.data; uri != null }
        assertEquals("alipays", uri!!.scheme)
        assertTrue(uri!!.getQueryParameter("payData")!!.contains("QR001008"))
        assertTrue(posted.isEmpty())
    }

    @Test
    fun weChatCancelAndFailurePostAtOnce() {
        // WeChat results come back as WXPayResultEvent; codes -2 and -1 post their status
        // directly, without a status query.
        manager.recharge(app, RechargeParams(payType = 3))

        V6RxBus.postEvent(WXPayResultEvent(-2, "o1"))
        awaitMain { posted.size == 1 }
        V6RxBus.postEvent(WXPayResultEvent(-1, "o1"))
        awaitMain { posted.size == 2 }
        assertEquals(listOf("-2" to "取消支付", "-1" to "支付失败"), posted.map { it.flag to it.content })
    }

    @Test
    fun weChatSuccessPostsAfterTheStatusQueryRetriedTwiceWhileUnpaid() {
        val timers = TestScheduler()
        // Delays on the computation scheduler now run only when the test advances the
        // TestScheduler.
        RxJavaPlugins.setComputationSchedulerHandler { timers }
        manager.recharge(app, RechargeParams(payType = 3))

        V6RxBus.postEvent(WXPayResultEvent(0, "order9"))
        // Each poll moves virtual time on by 3 s, firing any pending retry; there are three
        // queries in all, the first plus two retries while the order stays unpaid.
        awaitMain { timers.advanceTimeBy(3, TimeUnit.SECONDS); posted.isNotEmpty() }
        val queries = StubHttpServer.requests.filter { it.key == statusKey }
        assertEquals(3, queries.size)
        assertEquals("order9", queries[0].params["orderid"])
        // After the retries the last unpaid answer is posted with flag "1" and the order id.
        assertEquals(OrderStatusBean(flag = "1", content = "订单未支付", orderId = "order9"), posted.single())
    }

    @Test
    fun serverFailAndBadJsonGiveTheirErrors() {
        // Each answer is used for one order: "fail" yields 1006 with the network error text,
        // "{bad" yields 1007 with the parse error text, and a server flag of -3 is passed through
        // with its content.
        listOf("fail", "{bad", """{"flag":"-3","content":"余额不足"}""").forEachIndexed { i, answer ->
            StubHttpServer.answer(StubHttpServer.ORDER_KEY, answer)
            manager.recharge(app, RechargeParams(payType = 1))
            // Waiting for i + 1 posts makes sure each order's status arrives before the next
            // answer is set.
            awaitMain { posted.size == i + 1 }
        }
        assertEquals(listOf("1006" to app.getString(R.string.tip_network_error_title),
                "1007" to app.getString(R.string.tip_json_parse_error_title), "-3" to "余额不足"),
                posted.map { it.flag to it.content })

        val timers = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { timers }
        // The status query now fails, which the assertions below show is not retried.
        StubHttpServer.answer(statusKey, "fail")
        V6RxBus.postEvent(WXPayResultEvent(0, "order9"))
        awaitMain { timers.advanceTimeBy(3, TimeUnit.SECONDS); posted.size == 4 }
        // "fail" is not retried; the flag stays "1" and content carries the error.
        assertEquals(1, StubHttpServer.requests.count { it.key == statusKey })
        assertEquals("1" to app.getString(R.string.tip_network_error_title), posted[3].flag to posted[3].content)
    }

    companion object {
        private const val TAG = "V6RechargeManagerTest"
    }
}
