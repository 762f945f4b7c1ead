/*
 * Turns an in-app route URI string into a RouterRequest. The path is the URI's scheme, authority
 * and path, and every query parameter goes into a JSON string. Unlike the target-based parsers, no
 * query parameter is moved into the path. The parameters are never null for a parsed route: a URI
 * without a query gives "{}". Only empty input falls back to the fixed default request, whose
 * parameters are null. A single instance is shared through a holder object.
 */
package cn.v6.sixrooms.router

import android.net.Uri
import android.text.TextUtils
import cn.v6.v6library.utils.CollectionUtils
import cn.v6.v6library.utils.LogUtils
import org.json.JSONObject

class AppInsideRouterParser : IRouterParser {

    companion object {

        private const val TAG = "JsRouterParser"

        @JvmStatic
        fun getInstance() = AppInsideRouterParserHolder.getInstance()

    }

    private val defaultRouterRequest =
            RouterRequest("router://ad/acivity/module/default", null)


    override fun parse(router: String): RouterRequest {
        LogUtils.dToFile(TAG, "parse--->router==$router")

        if (TextUtils.isEmpty(router)) return defaultRouterRequest

        val uri = Uri.parse(router)
        LogUtils.dToFile(TAG, "parse--->uri==$uri")

        // 解析路由路径
        val routerPath = parserRouterPath(uri)
        LogUtils.dToFile(TAG, "parse--->routerPath==$routerPath")
        if (TextUtils.isEmpty(routerPath)) return defaultRouterRequest

        // 解析路由参数
        val routerParamBean = parserRouterParams(uri)
        LogUtils.dToFile(TAG, "parse--->routerParamBean==$routerParamBean")

        return RouterRequest(routerPath, routerParamBean)
    }

    private fun parserRouterPath(uri: Uri): String {
        LogUtils.dToFile(TAG, "parserRouterPath--->uri==$uri")

        var routerScheme = uri.scheme
        // A missing scheme becomes "", so the path then starts with "://".
        routerScheme = if (TextUtils.isEmpty(routerScheme)) "" else routerScheme

        //解析 path
        val path = "$routerScheme://${uri.authority}${uri.path}"
        LogUtils.dToFile(TAG, "parserRouterPath-->path==$path")

        // 如果 path 为空则直接返回空字符串
        if (TextUtils.isEmpty(path)) return ""

        return path
    }

    /**
     * Only the first decoded value of a repeated key is kept, and every value is stored as a
     * string.
     */
    private fun parserRouterParams(uri: Uri): String {
        LogUtils.dToFile(TAG, "parserRouterParams--->uri==$uri")

        LogUtils.dToFile(TAG, "parserRouterParams--->uri.queryParameterNames==${uri.queryParameterNames}")
        if (CollectionUtils.isEmpty(uri.queryParameterNames)) return JSONObject().toString()

        val jsonObject = JSONObject()
        uri.queryParameterNames.forEach { key ->
            val queryParam = uri.getQueryParameter(key)
            LogUtils.dToFile(TAG, "parserRouterParams---forEach--->queryParam==$queryParam")
            // Every key is copied, including any named "target", since the path does not use it
            // here.
            jsonObject.put(key, queryParam)
        }
        val json = jsonObject.toString()
        LogUtils.dToFile(TAG, "parserRouterParams--->json==$json")

        return json
    }

    private object AppInsideRouterParserHolder {
        private val instance = AppInsideRouterParser()
        fun getInstance() = instance
    }

}
