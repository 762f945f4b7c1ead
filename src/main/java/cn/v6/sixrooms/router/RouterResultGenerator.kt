/*
 * Builds RouterResult values for router outcomes, with flag "0" for success and "2" for most
 * failures. Most methods return the object for the caller to serialize.
 * generateActivityFinishRoute, generateException and generateNotMatch return JSON strings instead.
 */
package cn.v6.sixrooms.router

import cn.v6.v6library.utils.JsonParseUtils

object RouterResultGenerator {

    @JvmStatic
    fun generateSuccess(): RouterResult<Any> {
        return RouterResult("0", "路由执行成功")
    }

    @JvmStatic
    fun generateFail(): RouterResult<Any> {
        return RouterResult("2", "路由执行失败，请查看请求参数是否完整")
    }

    @JvmStatic
    fun generateJsonError(): RouterResult<Any> {
        return RouterResult("2", "执行失败，接口传递参数json格式异常")
    }

    @JvmStatic
    fun generateEmptyRoute(): RouterResult<Any> {
        return RouterResult("2", "路由执行失败，解析route字段为空")
    }

    @JvmStatic
    fun generateActivityFinishRoute(): String {
        return JsonParseUtils.obj2Json(RouterResult("2", "路由执行失败，当前页面已关闭"))
    }

    @JvmStatic
    fun generateNotFound(router: String): RouterResult<Any> {
        // Flag "1" appears only here, so callers can tell an unregistered router name apart from
        // the other failures.
        return RouterResult("1", 	"${router}未支持")
    }

    @JvmStatic
    fun generateEmptyRouterParam(router: String): RouterResult<Any> {
        return RouterResult("2", "${router}执行失败，方法参数jsonData为空")
    }

    @JvmStatic
    fun generateJsonError(router: String): RouterResult<Any> {
        return RouterResult("2", "${router}执行失败，接口传递参数json格式异常")
    }

    @JvmStatic
    fun generateException(exception: Exception): String {
        return JsonParseUtils.obj2Json(RouterResult("2", exception.message))
    }

    @JvmStatic
    fun generateNotMatch(router: String):String {
        return JsonParseUtils.obj2Json(RouterResult("2", router + "路由协议无法匹配"))
    }



}
