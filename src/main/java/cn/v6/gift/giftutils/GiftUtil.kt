package cn.v6.gift.giftutils

import cn.v6.gift.bean.RepertoryBean
import cn.v6.v6library.utils.JsonParseUtils
import cn.v6.v6library.utils.LogUtils
import com.google.gson.reflect.TypeToken

object GiftUtil {
    /** Parses a JSON array of stock entries; malformed or empty input gives an empty list. */
    @JvmStatic
    fun conversionRepertoryGiftList(json: String?): ArrayList<RepertoryBean> {
        return try {
            JsonParseUtils.getGson().fromJson<ArrayList<RepertoryBean>>(json, object : TypeToken<ArrayList<RepertoryBean>>() {}.type)
        } catch (e: Exception) {
            LogUtils.e("GiftUtil", "conversionRepertoryGiftList error ${e.message}")
            null
        } ?: ArrayList()
    }
}
