package cn.v6.sixrooms.jscommand

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsCommandDispatcherTest {

    private fun entry(json: String): JSONObject = JSONObject(JsCommandDispatcher.getInstance().executeJsEntry(json))

    @Test
    fun badEntriesGiveTheirErrorResults() {
        val unknown = """{"method":"noSuchCommand","param":{}}"""
        assertEquals("1", entry(unknown).getString("flag"))
        assertEquals("${unknown}未支持", entry(unknown).getString("content"))
        assertEquals("1", entry("""{"param":{}}""").getString("flag"))
        assertEquals("jsEntry执行失败，接口传递参数json格式异常", entry("not json").getString("content"))
        assertEquals("jsEntry执行失败，方法参数jsonData为空", entry("").getString("content"))
    }
}
