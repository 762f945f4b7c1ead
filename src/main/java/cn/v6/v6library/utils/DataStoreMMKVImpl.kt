/*
 * Implements DataStore as one process-wide singleton over a single MMKV instance, opened under a
 * fixed id in multi-process mode so that processes sharing the id see each other's writes. Typed
 * getters and setters delegate straight to MMKV. put and get route an untyped value to them by its
 * runtime type. The MMKV handle opens lazily on first read or write, not when the instance is
 * obtained.
 */
package cn.v6.v6library.utils

import android.os.Parcelable
import com.tencent.mmkv.MMKV
import kotlin.LazyThreadSafetyMode

class DataStoreMMKVImpl private constructor() : DataStore {

    companion object {
        internal const val MMAP_ID = "InterProcessKV"
        /**
         * A SYNCHRONIZED lazy builds exactly one instance, even when several threads reach it
         * first.
         */
        val instance: DataStoreMMKVImpl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DataStoreMMKVImpl()
        }
    }

    // LogTag
    private var TAG = this.javaClass.simpleName
    private val mmkv: MMKV by lazy {
        MMKV.mmkvWithID(MMAP_ID, MMKV.MULTI_PROCESS_MODE)
    }

    override fun put(key: String?, value: Any?) {
        // Null or empty keys and null values are dropped silently before the type dispatch.
        if (key.isNullOrEmpty() || value == null) return
        when (value) {
            is String -> {
                putString(key, value)
            }
            is Float -> {
                putFloat(key, value)
            }
            is Int -> {
                putInt(key, value)
            }
            is Long -> {
                putLong(key, value)
            }
            is Boolean -> {
                putBoolean(key, value)
            }
            is Double -> {
                putDouble(key, value)
            }

            else -> {
                // Types other than the six handled are only logged; for example, a List value
                // writes nothing.
                LogUtils.dToFile(TAG, "${value.javaClass.simpleName} is not support by mmkv")
            }
        }
    }

    override fun get(key: String, defValue: Any?): Any? {
        // The type to read comes from defValue, so a null defValue returns null instead of the
        // stored value. For example, get("n", 0) reads an Int and get("n", 0L) reads a Long.
        if (key.isEmpty() || defValue == null) {
            return null
        }
        return when (defValue) {
            is Int -> getInt(key, defValue)
            is Long -> getLong(key, defValue)
            is Float -> getFloat(key, defValue)
            is Boolean -> getBoolean(key, defValue)
            is String -> getString(key, defValue)
            is Double -> getDouble(key, defValue)
            else -> {
                // An unsupported defValue type also returns null.
                null
            }
        }
    }

    override fun getString(key: String, defValue: String?): String? {
        return mmkv.getString(key, defValue)
    }

    override fun getStringSet(key: String): Set<String>? {
        // An absent key gives the empty set passed as the default, not null.
        return mmkv.decodeStringSet(key, emptySet()) as Set<String>
    }

    override fun putStringSet(key: String, value: Set<String>?) {
        // A null set is ignored, so any value already stored under the key stays in place.
        value?.let {
            mmkv.encode(key, it)
        }
    }

    override fun putParcelable(key: String, obj: Parcelable?) {
        obj?.let {
            mmkv.encode(key, it)
        }
    }

    override fun <T : Parcelable> getParcelable(key: String, tClass: Class<T>?): T? {
        return mmkv.decodeParcelable(key, tClass)
    }

    override fun putString(key: String, value: String?) {
        // As with sets, a null string leaves the existing value untouched; it does not remove it.
        value?.let {
            mmkv.putString(key, it)
        }
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        return mmkv.getBoolean(key, defValue)
    }

    override fun putBoolean(key: String, value: Boolean) {
        mmkv.putBoolean(key, value)
    }

    override fun getFloat(key: String, defValue: Float): Float {
        return mmkv.getFloat(key, defValue)
    }

    override fun putFloat(key: String, value: Float) {
        mmkv.putFloat(key, value)
    }

    override fun getInt(key: String, defValue: Int): Int {
        return mmkv.getInt(key, defValue)
    }

    override fun getDouble(key: String, defValue: Double): Double {
        // SharedPreferences has no double accessors, so doubles go through MMKV's own decode and
        // encode.
        return mmkv.decodeDouble(key, defValue)
    }

    override fun putInt(key: String, value: Int) {
        mmkv.putInt(key, value)
    }

    override fun putDouble(key: String, value: Double) {
        mmkv.encode(key, value)
    }

    override fun getLong(key: String, defValue: Long): Long {
        return mmkv.getLong(key, defValue)
    }

    override fun putLong(key: String, value: Long) {
        mmkv.putLong(key, value)
    }

    override fun getBytes(key: String): ByteArray? {
        return mmkv.decodeBytes(key)
    }

    override fun putBytes(key: String, value: ByteArray) {
        mmkv.encode(key, value)
    }

    override fun remove(key: String) {
        if (key.isEmpty()) return
        // Empty or absent keys return early without touching the store.
        if (!mmkv.containsKey(key)) return
        mmkv.remove(key)
    }

    override fun getAll(): MutableMap<String, *> {
        return mmkv.all
    }

    /**
     * Wipes every key under the shared id, so the change reaches all processes that use this
     * store.
     */
    override fun clear() {
        mmkv.clear()
    }

    override fun contains(key: String): Boolean {
        if (key.isEmpty()) return false
        return mmkv.contains(key)
    }

}
