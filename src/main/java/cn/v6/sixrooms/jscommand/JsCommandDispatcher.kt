/*
 * Runs a JS command given as a JSON string and returns its result as JSON. executeJsEntry rejects
 * empty and non-JSON input, then parses out the command name and parameter JSON. It looks the
 * command up in JsCommandManager, decodes the parameters into the type registered for that name,
 * and calls execute. Input rejected before execution gets a JSON result from
 * JsCommandResultGenerator rather than an exception.
 */
package cn.v6.sixrooms.jscommand

import android.text.TextUtils

import cn.v6.v6library.utils.JsonParseUtils
import cn.v6.v6library.utils.LogUtils

import org.json.JSONException

class JsCommandDispatcher private constructor() {

    @Throws(JSONException::class)
    fun executeJsEntry(jsonData: String): String {
        LogUtils.dToFile(TAG, "executeJsEntry--->context==")
        LogUtils.dToFile(TAG, "executeJsEntry--->jsonData==$jsonData")
        // The parameter is a non-null String, so only an empty string takes this branch. It gets
        // an empty-parameter result tagged jsEntry.
        if (TextUtils.isEmpty(jsonData)) {
            return JsonParseUtils.obj2Json(JsCommandResultGenerator.generateEmptyJsParam("jsEntry"))
        }

        val isJson = JsJsonParser.isJson(jsonData)
        LogUtils.dToFile(TAG, "executeJsEntry--->isJson==$isJson")
        if (!isJson) {
            return JsonParseUtils.obj2Json(JsCommandResultGenerator.generateJsonError("jsEntry"))
        }
        val jsCommandRequest = JsEntryParser.getInstance().parserCommandRequest(jsonData)
        // An unparsable request is answered like an unknown command, with the whole input echoed
        // to generateNotFound.
        if (jsCommandRequest == null) {
            return generateNotFound(jsonData)
        }

        LogUtils.dToFile(TAG, "executeJsEntry--->jsCommandRequest==$jsCommandRequest")

        val commandName = jsCommandRequest.commandName
        LogUtils.dToFile(TAG, "executeJsEntry--->commandName==$commandName")
        val tempJsCommand = JsCommandManager.getInstance().getCommand(commandName) ?: return generateNotFound(jsonData)
        LogUtils.dToFile(TAG, "executeJsEntry--->tempJsCommand==$tempJsCommand")
        // The cast is unchecked, so the command's real type argument is not verified. Correct
        // decoding relies on registration having stored the matching param type.
        @Suppress("UNCHECKED_CAST")
        val jsCommand = tempJsCommand as JsCommand<JsCommandParam>
        LogUtils.dToFile(TAG, "executeJsEntry--->jsCommand==$jsCommand")
        // This is EmptyJsCommandParam when the command class declared no parameterized first
        // interface.
        val paramType = JsCommandManager.getInstance().getCommandParamType(commandName)
        LogUtils.dToFile(TAG, "executeJsEntry--->paramType==$paramType")
        LogUtils.dToFile(TAG, "executeJsEntry--->jsCommandRequest.commandParamJson==${jsCommandRequest.commandParamJson}")
        val jsCommandParamBean = JsonParseUtils.json2Obj<Any>(jsCommandRequest.commandParamJson, paramType) as JsCommandParam
        LogUtils.dToFile(TAG, "executeJsEntry--->jsCommandParamBean==$jsCommandParamBean")

        val jsCommandResult = jsCommand.execute(jsCommandParamBean)
        LogUtils.dToFile(TAG, "executeJsEntry--->jsCommandResult==$jsCommandResult")
        return JsonParseUtils.obj2Json(jsCommandResult)
    }

    private fun generateNotFound(command: String): String {
        LogUtils.dToFile(TAG, "generateNotFound--->command==$command")
        return JsonParseUtils.obj2Json(JsCommandResultGenerator.generateNotFound(command))
    }

    /**
     * The nested object is initialized on first access, so the single dispatcher is created by the
     * first getInstance call.
     */
    private object JsCommandDispatcherHolder {
        val instance = JsCommandDispatcher()
    }

    companion object {
        private const val TAG = "JsCommandDispatcher"
        @JvmStatic
        fun getInstance(): JsCommandDispatcher {
            return JsCommandDispatcherHolder.instance
        }
    }
}
