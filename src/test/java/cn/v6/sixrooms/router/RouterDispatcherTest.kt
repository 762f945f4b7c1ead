/*
 * Sends router strings to RouterDispatcher.executeRouter and reads the JSON it returns. The flag
 * field is 0 when the route runs, 1 when the parsed route name is registered nowhere, and 2 when
 * the string matches no router protocol or lacks a needed parameter. setUp gives the library a
 * Robolectric application, builds the router table and subscribes to OpenEvent under TAG, so every
 * web-view route that runs is recorded in events. tearDown drops that subscription and the stored
 * user.
 */
package cn.v6.sixrooms.router

import cn.v6.v6library.ContextHolder
import cn.v6.v6library.bean.UserInfoBean
import cn.v6.v6library.event.OpenEvent
import cn.v6.v6library.provider.Provider
import cn.v6.v6library.routertab.RouterTabGenerator
import cn.v6.v6library.utils.UserInfoUtils
import com.common.bus.V6RxBus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RouterDispatcherTest {

    /**
     * Filled by the bus subscription from setUp, in the order the dispatcher posts; each test
     * instance has its own list.
     */
    private val events = mutableListOf<OpenEvent>()

    @Before
    fun setUp() {
        ContextHolder.initial(RuntimeEnvironment.getApplication())
        // Builds the router table before each test, so the routes below have registered entries to
        // match against.
        RouterTabGenerator.getInstance().generatorRouterTab()
        // Subscribed under TAG so tearDown can clear exactly this holder's observable.
        V6RxBus.toObservable(TAG, OpenEvent::class.java).subscribe { events.add(it) }
    }

    @After
    fun tearDown() {
        V6RxBus.clearObservableByHolderId(TAG)
        // Clears the user stored by the web-view test, so its logiuid and encpass do not carry
        // into another test.
        UserInfoUtils.setUserInfoBean(null)
    }

    /**
     * Every test reads flag from this parsed answer, and on failure also content.
     */
    private fun route(router: String): JSONObject = JSONObject(RouterDispatcher.instance.executeRouter(router))

    @Test
    fun webViewRouteOpensNormalAndHeadlessPopUps() {
        // A stored user id and encpass are what the headless, non-happy route appends to its url.
        UserInfoUtils.setUserInfoBean(UserInfoBean().apply { id = "42" })
        Provider.writeEncpass("ep")
        // The url parameter is percent-encoded here, while the events below carry it decoded.
        val page = "router://ad/acivity/page/webview?url=https%3A%2F%2Fh5.example%2Fp"
        assertEquals("0", route("$page&type=normal&isHappy=0").getString("flag"))
        assertEquals("0", route("$page&type=headless&isHappy=0").getString("flag"))
        assertEquals("0", route("$page&type=headless&isHappy=1").getString("flag"))

        assertEquals(listOf("normal", "headless", "headless"), events.map { it.param?.type })
        // Only the headless route with isHappy=0 gains the query: user id 42 and encpass ep become
        // ?logiuid=42&encpass=ep. The normal route and the isHappy=1 headless route keep the bare
        // page url.
        assertEquals(listOf("https://h5.example/p", "https://h5.example/p?logiuid=42&encpass=ep", "https://h5.example/p"),
                events.map { it.url })
    }

    @Test
    fun routesThatCannotRunReportWhy() {
        // Outside and deep-link routes parse to "<scheme>://<host>/<path>/<target>", registered nowhere.
        val notFound = route("sixroomsslzb://cn.v6.sixrooms/open?target=webview&rid=1")
        // For flag 1 the content is the whole input string followed by a fixed suffix.
        assertEquals("1", notFound.getString("flag"))
        assertEquals("sixroomsslzb://cn.v6.sixrooms/open?target=webview&rid=1未支持", notFound.getString("content"))
        assertEquals("1", route("sixroomsslzb://deeplink.example/open?target=webview").getString("flag"))
        assertEquals("sixroomsslzb://deeplink.example/open/webview",
                AppDeepLinkRouterParser.getInstance().parse("sixroomsslzb://deeplink.example/open?target=webview").routerName)
        assertEquals("sixroomsslzb://cn.v6.sixrooms/open/webview",
                AppOutsideRouterParser.getInstance().parse("sixroomsslzb://cn.v6.sixrooms/open?target=webview").routerName)
        assertEquals("1", route("router://ad/none").getString("flag"))

        val notMatch = route("https://h5.example/p")
        // A plain https url matches no router protocol and gets flag 2, with the input followed by
        // a different fixed suffix.
        assertEquals("2", notMatch.getString("flag"))
        assertEquals("https://h5.example/p路由协议无法匹配", notMatch.getString("content"))
        // The same scheme on a host that neither parser recognises gives flag 2, not the flag 1
        // that the two known hosts give.
        assertEquals("2", route("sixroomsslzb://other.host/open?target=webview").getString("flag"))
        assertEquals("路由执行失败，解析route字段为空", route("").getString("content"))
        // A web-view route with no url parameter cannot run and also reports flag 2.
        assertEquals("2", route("router://ad/acivity/page/webview?type=normal").getString("flag"))
        // None of the failing routes posted an OpenEvent.
        assertEquals(emptyList<OpenEvent>(), events)
    }

    private companion object {
        const val TAG = "RouterDispatcherTest"
    }
}
