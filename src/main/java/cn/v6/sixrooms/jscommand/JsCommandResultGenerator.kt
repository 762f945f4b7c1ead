/*
 * Builds the fixed status results for commands, each a code plus a Chinese message: "0" for
 * success, "1" for an unsupported command and "2" for every failure. Most methods return a
 * JsCommandResult object. generateActivityFinishRoute and generateException instead serialize the
 * result to a JSON string through JsonParseUtils, so a caller can pass the text on directly.
 */
package cn.v6.sixrooms.jscommand

import cn.v6.v6library.utils.JsonParseUtils

object JsCommandResultGenerator {

    @JvmStatic
    fun generateSuccess(): JsCommandResult<Any> {
        return JsCommandResult<Any>(
            "0",
            "路由执行成功"
        )
    }

    @JvmStatic
    fun generateFail(): JsCommandResult<Any> {
        return JsCommandResult<Any>(
            "2",
            "路由执行失败，请查看请求参数是否完整"
        )
    }

    /**
     * Used when there is no command name to put in the message; the overload below puts the name
     * in front of the same text.
     */
    @JvmStatic
    fun generateJsonError(): JsCommandResult<Any> {
        return JsCommandResult<Any>(
            "2",
            "执行失败，接口传递参数json格式异常"
        )
    }

    @JvmStatic
    fun generateEmptyRoute(): JsCommandResult<Any> {
        return JsCommandResult<Any>(
            "2",
            "路由执行失败，解析route字段为空"
        )
    }

    @JvmStatic
    fun generateActivityFinishRoute(): String {
        return JsonParseUtils.obj2Json(
            JsCommandResult<Any>(
                "2",
                "路由执行失败，当前页面已关闭")
        )
    }

    /**
     * This is the only result with code "1", which keeps an unknown command apart from one that
     * ran and failed. For example, "share" gives "share未支持".
     */
    @JvmStatic
    fun generateNotFound(message: String): JsCommandResult<Any> {
        return JsCommandResult<Any>(
            "1",
            "${message}未支持"
        )
    }

    @JvmStatic
    fun generateEmptyJsParam(message: String): JsCommandResult<Any> {
        return JsCommandResult<Any>(
            "2",
            "${message}执行失败，方法参数jsonData为空"
        )
    }

    @JvmStatic
    fun generateJsonError(message: String): JsCommandResult<Any> {
        return JsCommandResult<Any>(
            "2",
            "${message}执行失败，接口传递参数json格式异常"
        )
    }

    /**
     * The whole jsonData text is placed in the message unchanged. A null exception message appears
     * as the text "null" because of string templating.
     */
    @JvmStatic
    fun generateException(jsonData: String, exception: Exception): String {
        return JsonParseUtils.obj2Json(
            JsCommandResult<Any>(
                "2",
                "$jsonData" + "解析异常：${exception.message}"
            )
        )
    }

    @JvmStatic
    fun generateEmptyParam(commandName: String): JsCommandResult<Any> {
        return JsCommandResult<Any>(
            "2",
            "$commandName" + "执行失败，方法参数为空"
        )
    }

    /**
     * Names both the command and the missing parameter. For example, ("share", "url") gives
     * "share方法url参数为空".
     */
    @JvmStatic
    fun generateEmptyParam(commandName: String, paramName: String): JsCommandResult<Any> {
        return JsCommandResult<Any>(
            "2",
            "$commandName" + "方法" + "$paramName" + "参数为空"
        )
    }


}
