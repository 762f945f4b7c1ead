/*
 * Turns the raw JSON text of an entry call into a JsCommandRequest. The "method" field becomes the
 * command name, and "param" and "extra" are folded into one JSON object whose text becomes the
 * request's parameters. A single instance is shared through getInstance. The private holder object
 * creates that instance on its first use.
 */
package cn.v6.sixrooms.jscommand

import android.text.TextUtils
import cn.v6.v6library.utils.LogUtils
import org.json.JSONObject

class JsEntryParser {

    companion object {

        private const val TAG = "JsEntryParser"

        @JvmStatic
        fun getInstance() = JsEntryParserHolder.getInstance()

    }

    /**
     * Returns null when "method" is missing or empty. Malformed jsonData makes the JSONObject
     * constructor throw JSONException, so callers must catch it.
     */
    fun parserCommandRequest(jsonData: String): JsCommandRequest? {
        LogUtils.dToFile(TAG, "parserCommandRequest--->jsonData==$jsonData")

        // 解析完整参数
        val entryJsonObject = JSONObject(jsonData)

        // 解析方法名
        val commandName = entryJsonObject.optString("method")
        LogUtils.dToFile(TAG, "parserCommandRequest--->commandName==$commandName")

        // optString yields "" for a missing key, so an absent "method" also ends here.
        if (TextUtils.isEmpty(commandName)) return null

        // 解析方法参数
        val hasParams = entryJsonObject.has("param")
        LogUtils.dToFile(TAG, "parserCommandRequest--->hasParams==$hasParams")

        // A string "param" is wrapped as {"param": "..."}, and an object is used as it is. Any
        // other type, such as a number or an array, is dropped for an empty object. For example,
        // {"method":"a","param":"x"} gives {"param":"x","extra":...}. Putting a null "extra"
        // removes the key, so no "extra" appears unless it was an object.
        val commandRequestParam = (if (hasParams) {
            val jsEntryParam = entryJsonObject.opt("param")
            if (jsEntryParam is String) {
                LogUtils.dToFile(TAG, "parserCommandRequest--->jsEntryParam is String")
                JSONObject()
                    .also { jsonObject ->
                        jsonObject.put("param", entryJsonObject.opt("param"))
                    }
            } else if (jsEntryParam is JSONObject) {
                LogUtils.dToFile(TAG, "parserCommandRequest--->jsEntryParam is JSONObject")
                jsEntryParam
            } else {
                LogUtils.dToFile(TAG, "parserCommandRequest--->jsEntryParam is Other")
                JSONObject()
            }
        } else {
            JSONObject()
        }).also { jsonObject ->
            // 合并extra
            jsonObject.put("extra", entryJsonObject.optJSONObject("extra"))
        }

        LogUtils.dToFile(TAG, "parserCommandRequest--->commandRequestParam==$commandRequestParam")

        return JsCommandRequest(commandName, commandRequestParam.toString())
    }


    private object JsEntryParserHolder {

        private val instance = JsEntryParser()

        fun getInstance() = instance

    }

}
