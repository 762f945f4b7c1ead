/*
 * Robolectric tests that call two request classes against a local stub HTTP server and check the
 * query parameters each request carries. setUp binds the application context, applies the
 * developer and URL settings, then starts and resets the server. Each test then awaits its own
 * request by endpoint name. The first test checks the plain identity fields, the encrypted times
 * decrypted through SocketUtil, and the MD5 sign. The second checks the timestamp parameter and
 * that the answer contains it.
 */
package cn.v6.v6library.request

import cn.v6.v6library.ContextHolder
import cn.v6.v6library.bean.UserInfoBean
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.provider.Provider
import cn.v6.v6library.socket.common.SocketUtil
import cn.v6.v6library.utils.AppDeveloperUtils
import cn.v6.v6library.utils.AppInfoUtils
import cn.v6.v6library.utils.MD5Utils
import cn.v6.v6library.utils.UserInfoUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubHttpServer

@RunWith(RobolectricTestRunner::class)
class RequestsTest {

    @Before
    fun setUp() {
        ContextHolder.initial(RuntimeEnvironment.getApplication())
        AppDeveloperUtils.setAppDev()
        UrlStrs.setUrlStr()
        StubHttpServer.start()
        // Reset follows start so that requests left over from an earlier test are not matched by
        // awaitRequest.
        StubHttpServer.reset()
    }

    @Test
    fun upLoadAdvBehaviorSendsTheSignedEncryptedTimes() {
        UserInfoUtils.setUserInfoBean(UserInfoBean().apply { id = "1001" })
        Provider.writeEncpass("enc1")
        AppInfoUtils.setUUID("device1")

        // blockingFirst waits for the first emission, so the asserts below run only after the
        // response has been parsed.
        val answer = HUAWEIUseRequest().upLoadAdvBehavior("100", "200", "cb").blockingFirst()

        assertEquals("001", answer.flag)
        val params = StubHttpServer.awaitRequest("cooperate-clientad-clientAdUpAttrInfo.php").params
        assertEquals("huawei", params["adch"])
        assertEquals("1001", params["logiuid"])
        assertEquals("enc1", params["encpass"])
        // downTm, insTm and callback travel encrypted; decrypting them must give back exactly the
        // arguments passed to upLoadAdvBehavior.
        assertEquals("100", SocketUtil.decryptContent(params["downTm"]!!))
        assertEquals("200", SocketUtil.decryptContent(params["insTm"]!!))
        assertEquals("cb", SocketUtil.decryptContent(params["callback"]!!))
        // The sign is the MD5 of the UUID "device1", the device number, the MAC and the plain
        // download time "100"; insTm and callback are not part of it.
        assertEquals(MD5Utils.getMD5Str("device1" + AppInfoUtils.getNumber() + AppInfoUtils.getMac() + "100"), params["sign"])
    }

    @Test
    fun getRoomMsgSysSendsTheTimestamp() {
        val answer = GetRoomMsgSysRequest.getRoomMsgSys("1700000000").blockingFirst()

        assertEquals("1700000000", StubHttpServer.awaitRequest("message-getRoomMsgSys.php").params["t"])
        assertTrue(answer.contains("1700000000"))
    }
}
