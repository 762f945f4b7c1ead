/*
 * Checks whether a string is a JSON object by parsing it with Gson. Parse failures are only
 * logged, never thrown.
 */
package cn.v6.sixrooms.jscommand

import android.text.TextUtils
import cn.v6.v6library.utils.LogUtils
import com.google.gson.JsonParser

object JsJsonParser {

    const val TAG = "JsJsonParser"

    /**
     * Returns true only when the text parses to a JSON object. Empty text, arrays, primitives and
     * parse errors all give false.
     */
    fun isJson(content: String): Boolean {
        if (TextUtils.isEmpty(content)) return false

        val parser = JsonParser()
        var isValidJson = false
        try {
            val jsonElement = parser.parse(content)

            if (jsonElement.isJsonObject) {
                isValidJson = true
            }
        } catch (exception: java.lang.Exception) {
            LogUtils.dToFile(TAG, "isJson--->content==$content")
        }

        return isValidJson
    }
}
