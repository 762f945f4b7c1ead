/*
 * Turns a router string into a JSON result string. matchRouterParser picks a parser from the URI
 * scheme and host, and the parser turns the string into a RouterRequest. The request's name then
 * selects an executor and a parameter type from the RouterRegister singleton. The parameter JSON
 * is parsed into that type, and the executor's result is serialized. An empty router runs a
 * default executor, an unknown protocol gives a not-match result, and an unknown name gives a
 * not-found result, each as JSON rather than an exception.
 */
package cn.v6.sixrooms.router

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.text.TextUtils
import cn.v6.v6library.utils.JsonParseUtils
import cn.v6.v6library.utils.LogUtils
import org.json.JSONException

/**
 * The private constructor leaves the holder object as the only creator, so every caller of
 * instance shares one dispatcher, built lazily on first access.
 */
class RouterDispatcher private constructor() {

    companion object {
        private const val TAG = "RouterDispatcher"

        @JvmStatic
        val instance: RouterDispatcher
            get() = RouterDispatcherHolder.instance

    }

    private object RouterDispatcherHolder {
        val instance = RouterDispatcher()
    }

    @Throws(JSONException::class)
    fun executeRouter(router: String): String {
        LogUtils.dToFile(TAG, "executeRouter--->context==$")
        LogUtils.dToFile(TAG, "executeRouter--->router==$router")

        // Empty input never reaches the parsers or the registry; a default executor's result is
        // serialized instead of an error result.
        if (TextUtils.isEmpty(router)) {
            return JsonParseUtils.obj2Json(DefaultRouterExecutor().execute(EmptyRouterParam()))
        }

        // A null parser from matchRouterParser means the scheme or host matched no known protocol,
        // and the caller gets the not-match JSON.
        LogUtils.dToFile(TAG, "executeRouter--->realContext==")

        // 路由协议解析器
        val routerParser = matchRouterParser(router) ?: return generateNotMatch(router)

        LogUtils.dToFile(TAG, "executeRouter--->routerParser==$routerParser")

        // 通过路由协议解析器解析后的路由对象
        val routerRequest = routerParser.parse(router)
        LogUtils.dToFile(TAG, "executeRouter--->routerRequest==$routerRequest")

        // 通過路由对象获取路由key（路由名字，作为hash的key）
        val routerName = routerRequest.routerName
        LogUtils.dToFile(TAG, "executeRouter--->routerName==$routerName")

        // The lookup uses the parsed name exactly, and a missing entry yields the not-found JSON;
        // the cast is unchecked, so it does not verify which RouterParam subtype the executor
        // accepts.
        @Suppress("UNCHECKED_CAST")
        val routerExecutor = RouterRegister.getInstance().getRouterEvaluator(routerName) as? IRouterExecutor<RouterParam>
                ?: return generateNotFound(router)

        @Suppress("UNCHECKED_CAST")
        LogUtils.dToFile(TAG, "executeRouter--->tempExecutor==$routerExecutor")

        LogUtils.dToFile(TAG, "executeRouter--->evaluator==$routerExecutor")

        // The type recorded at registration decides which class the parameter JSON is parsed into,
        // so each executor receives its own parameter subclass.
        val paramType = RouterRegister.getInstance().getRouterEvaluatorParamType(routerName)
        if (paramType != null) {
            LogUtils.dToFile(TAG, "executeRouter--->paramType==$paramType")
            val routerParam = JsonParseUtils.json2Obj<RouterParam>(routerRequest.routerParamJson, paramType)
            LogUtils.dToFile(TAG, "executeRouter--->routerParam==$routerParam")
            val result = routerExecutor.execute(routerParam)
            LogUtils.dToFile(TAG, "executeRouter--->routerResult==$result")
            return JsonParseUtils.obj2Json(result)
        }

        // Reached only when the registry holds no parameter type for the name; the executor then
        // gets an empty param.
        return JsonParseUtils.obj2Json(routerExecutor.execute(EmptyRouterParam()))
    }

    // Walks the wrapped base contexts until an Activity is found
    private fun getActivityContext(context: Context?): Context? {
        // Returns null when the input is null, or when unwrapping reaches a context that is not a
        // ContextWrapper before any Activity appears.
        var tempContext = context

        while (tempContext is ContextWrapper) {
            if (tempContext is Activity) {
                return tempContext
            }
            tempContext = tempContext.baseContext
        }
        return null
    }

    private fun matchRouterParser(router: String?): IRouterParser? {
        LogUtils.dToFile(TAG, "matchRouterParser--->router==$router")
        if (TextUtils.isEmpty(router)) {
            return null
        }
        val routerUri = Uri.parse(router)
        LogUtils.dToFile(TAG, "matchRouterParser--->routerUri==$routerUri")

        var routerScheme: String? = routerUri.scheme
        LogUtils.dToFile(TAG, "matchRouterParser--->routerScheme==$routerScheme")

        // A string without a scheme, such as "abc", gives a null scheme, which becomes an empty
        // string and is rejected on the next line.
        routerScheme = if (TextUtils.isEmpty(routerScheme)) "" else routerScheme
        if (TextUtils.isEmpty(routerScheme)) {
            return null
        }

        when (routerScheme) {
            "router" -> {
                LogUtils.dToFile(TAG, "matchRouterParser--->AppInsideRouterParser")
                return AppInsideRouterParser.getInstance()
            }

            "sixroomsslzb" -> {
                LogUtils.dToFile(TAG, "matchRouterParser--->routerUri.host==" + routerUri.host)
                when (routerUri.host) {
                    "cn.v6.sixrooms" -> {
                        LogUtils.dToFile(TAG, "matchRouterParser--->AppOutsideRouterParser")
                        return AppOutsideRouterParser.getInstance()
                    }
                    "deeplink.example" -> {
                        LogUtils.dToFile(TAG, "matchRouterParser--->AppDeepLinkRouterParser")
                        return AppDeepLinkRouterParser.getInstance()
                    }
                    else -> {
                        LogUtils.dToFile(TAG, "matchRouterParser--->router host not find RouterParser")
                    }
                }
            }
            else -> {
                LogUtils.dToFile(TAG, "matchRouterParser--->router scheme not find RouterParser")
            }
        }

        return null
    }


    /**
     * Serializes the generator's result object here, whereas generateNotMatch below gets a JSON
     * string already built by the generator.
     */
    private fun generateNotFound(router: String): String {
        LogUtils.dToFile(TAG, "generateNotFound--->router==$router")
        return JsonParseUtils.obj2Json(RouterResultGenerator.generateNotFound(router))
    }

    private fun generateNotMatch(router: String): String {
        LogUtils.dToFile(TAG, "generateNotFound--->router==$router")
        return RouterResultGenerator.generateNotMatch(router)
    }

}
