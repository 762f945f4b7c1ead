package cn.v6.v6library.utils

import cn.v6.v6library.ContextHolder

/**
 * The app's key-value store: [DataStoreMMKVImpl] for app keys, and named SharedPreferences files
 * for the (name, mode) form.
 */
object LocalKVDataStore {

    @JvmStatic
    fun put(key: String?, value: Any?) {
        DataStoreMMKVImpl.instance.put(key, value)
    }

    /** The type of defValue picks the reader; see [DataStoreMMKVImpl.get]. */
    @JvmStatic
    fun get(key: String, defValue: Any?): Any? = DataStoreMMKVImpl.instance.get(key, defValue)

    /** Writes into the SharedPreferences file [name] opened with [mode]. */
    @JvmStatic
    fun put(name: String, mode: Int, key: String, value: Any) {
        val editor = ContextHolder.getContext().getSharedPreferences(name, mode).edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> {
                LogUtils.dToFile("LocalKVDataStore", "${value.javaClass.simpleName} is not supported")
                return
            }
        }
        editor.apply()
    }
}
