/*
 * Turns an outside route URI string into a RouterRequest by the same steps as
 * AppDeepLinkRouterParser. The required "target" query parameter is appended to scheme, authority
 * and path to make the route path. The remaining query parameters become a JSON string. Empty
 * input or a missing target yields a fixed default request with null parameters. A single instance
 * is shared through a holder object.
 */
package cn.v6.sixrooms.router

import android.net.Uri
import android.text.TextUtils
import cn.v6.v6library.utils.CollectionUtils
import cn.v6.v6library.utils.LogUtils
import org.json.JSONObject

class AppOutsideRouterParser : IRouterParser {

    companion object {

        private const val TAG = "JsRouterParser"

        @JvmStatic
        fun getInstance() = AppOutsideRouterParserHolder.getInstance()

    }

    /**
     * Fallback route used when the input is empty or carries no target.
     */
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

        // 判断是否有路由参数
        val hasParams = !CollectionUtils.isEmpty(uri.queryParameterNames)
        LogUtils.dToFile(TAG, "parse--->hasParams==$hasParams")

        if (!hasParams) return RouterRequest(routerPath, null)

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

        val target = uri.getQueryParameter("target")

        // A missing or empty target makes parse return the default request.
        if (TextUtils.isEmpty(target)) return ""

        // 解析 path

        var path = "$routerScheme://${uri.authority}${uri.path.orEmpty()}/$target"

        LogUtils.dToFile(TAG, "parserRouterPath-->path==$path")

        // 如果 path 为空则直接返回空字符串
        if (TextUtils.isEmpty(path)) return ""

        return path
    }

    /**
     * Builds a JSON object from the first decoded value of each query name, storing values as
     * strings.
     */
    private fun parserRouterParams(uri: Uri): String {
        LogUtils.dToFile(TAG, "parserRouterParams--->uri==$uri")

        // 针对 url 前面传了 target 字段开头
        // 需要把 target 从参数中移除

        LogUtils.dToFile(TAG, "parserRouterParams--->uri.queryParameterNames==${uri.queryParameterNames}")
        // No query names gives "{}".
        if (CollectionUtils.isEmpty(uri.queryParameterNames)) return JSONObject().toString()

        val jsonObject = JSONObject()
        uri.queryParameterNames.forEach { key ->
            val queryParam = uri.getQueryParameter(key)
            LogUtils.dToFile(TAG, "parserRouterParams---forEach--->queryParam==$queryParam")
            // "target" is skipped because it already forms the last path segment.
            if (!TextUtils.equals("target", key)) {
                jsonObject.put(key, queryParam)

            }
        }
        val json = jsonObject.toString()
        LogUtils.dToFile(TAG, "parserRouterParams--->json==$json")

        return json
    }

    private object AppOutsideRouterParserHolder {
        private val instance = AppOutsideRouterParser()
        fun getInstance() = instance
    }

}
