/*
 * Handles the router command: it checks the route, runs it, and turns the dispatcher's result text
 * into the command's answer.
 */
package cn.v6.v6library.jscommand

import cn.v6.sixrooms.jscommand.JsCommand
import cn.v6.sixrooms.jscommand.JsCommandResult
import cn.v6.sixrooms.jscommand.JsCommandResultGenerator
import cn.v6.sixrooms.router.RouterDispatcher
import cn.v6.v6library.utils.JsonParseUtils
import java.lang.reflect.Type

/**
 * {"method":"router","param":{"route":"router://…"}}: runs the route through RouterDispatcher and
 * answers with its RouterResult.
 */
class RouterJsCommand : JsCommand<RouterJsCommandParam> {

    override val commandName = "router"

    override fun execute(param: RouterJsCommandParam): JsCommandResult<Any> {
        val route = param.route
        // A missing or empty route gets the generated empty-route result, and the dispatcher is
        // never called.
        if (route.isNullOrEmpty()) return JsCommandResultGenerator.generateEmptyRoute()
        val resultType: Type = JsCommandResult::class.java
        // The dispatcher returns JSON text, which is parsed into a JsCommandResult of the raw
        // type.
        return JsonParseUtils.json2Obj(RouterDispatcher.instance.executeRouter(route), resultType)
    }
}
