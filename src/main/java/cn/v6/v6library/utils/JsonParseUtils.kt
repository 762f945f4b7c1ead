/*
 * Converts between objects and JSON through one Gson built once, and uses org.json to test whether
 * a text parses as a JSON object.
 */
package cn.v6.v6library.utils

import com.google.gson.Gson
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * The app's one Gson. Null or empty JSON parses to null.
 */
object JsonParseUtils {

    private val gson = Gson()

    @JvmStatic
    fun getGson(): Gson = gson

    @JvmStatic
    fun obj2Json(obj: Any?): String = gson.toJson(obj)

    /**
     * Gson performs no type checking here: the declared T must match what the JSON holds.
     */
    @JvmStatic
    fun <T> json2Obj(json: String?, clazz: Class<T>): T = gson.fromJson(json, clazz)

    @JvmStatic
    fun <T> json2Obj(json: String?, type: Type): T = gson.fromJson(json, type)

    @JvmStatic
    fun <T> json2List(json: String?, type: Type): MutableList<T> = gson.fromJson(json, type)

    @JvmStatic
    fun isJsonObject(json: String?): Boolean {
        // Builds a JSONObject only to see whether construction throws. Arrays, primitives and
        // broken text all throw and give false.
        return try {
            JSONObject(json)
            true
        } catch (e: Exception) {
            false
        }
    }

    /** "" when the key is absent. */
    @JvmStatic
    fun getString(jsonObject: JSONObject, key: String): String = jsonObject.optString(key)
}
