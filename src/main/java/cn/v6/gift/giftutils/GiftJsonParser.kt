package cn.v6.gift.giftutils

import cn.v6.gift.bean.Gift
import cn.v6.gift.bean.WrapGiftType
import cn.v6.v6library.utils.JsonParseUtils
import cn.v6.v6library.utils.LogUtils
import com.google.gson.JsonObject

/**
 * The gift config: gifts by id, box categories, version and default category. Each read of a gift
 * gives a fresh copy, because callers fill message fields in before posting it.
 */
class GiftJsonParser private constructor() {

    private class Config(val version: String?, val defaultCid: String?, val types: List<TypeConfig>?, val gifts: List<JsonObject>?)

    private class TypeConfig(val tag: String?, val tagName: String?, val ids: List<String>?)

    @Volatile
    var version: String = ""
        private set

    @Volatile
    private var defaultCid = ""

    @Volatile
    private var hasRefreshed = false

    @Volatile
    private var gifts: Map<String, JsonObject> = emptyMap()

    @Volatile
    private var types: List<TypeConfig> = emptyList()

    /**
     * Replaces the config with this JSON and raises the refresh flag. Malformed JSON keeps the old
     * config and returns false.
     */
    fun parse(json: String?): Boolean {
        val config = try {
            JsonParseUtils.getGson().fromJson(json, Config::class.java)
        } catch (e: Exception) {
            LogUtils.e(TAG, "parse gift config error ${e.message}")
            null
        } ?: return false
        gifts = config.gifts.orEmpty().filter { it.has("id") }.associateBy { it.get("id").asString }
        types = config.types.orEmpty()
        defaultCid = config.defaultCid ?: ""
        version = config.version ?: ""
        hasRefreshed = true
        return true
    }

    fun getGiftBeanById(giftId: String?): Gift? {
        val json = gifts[giftId ?: return null] ?: return null
        return JsonParseUtils.getGson().fromJson(json, Gift::class.java)
    }

    /**
     * Box categories in config order, each with copies of its gifts; ids missing from the config
     * are skipped.
     */
    fun getWrapGiftTypes(): MutableList<WrapGiftType> {
        return types.mapTo(ArrayList()) { type ->
            WrapGiftType(type.tag ?: "", type.tagName ?: "",
                type.ids.orEmpty().mapNotNullTo(ArrayList()) { getGiftBeanById(it) })
        }
    }

    fun getDefaultCid(): String = defaultCid

    fun isHasRefreshed(): Boolean = hasRefreshed

    fun setHasRefreshed(hasRefreshed: Boolean) {
        this.hasRefreshed = hasRefreshed
    }

    private object GiftJsonParserHolder {
        val instance = GiftJsonParser()
    }

    companion object {
        private const val TAG = "GiftJsonParser"

        @JvmStatic
        fun getInstance() = GiftJsonParserHolder.instance
    }
}
