/*
 * Contract for a typed key-value store. Each value type has its own getter and setter; on top of
 * those come untyped put and get, byte arrays, Parcelables, removal, listing all entries, clearing
 * and a key check.
 */
package cn.v6.v6library.utils

import android.os.Parcelable

/**
 * Key-value store of typed values, shared by every process of the app.
 */
interface DataStore {
    fun put(key: String?, value: Any?)
    /**
     * Untyped, so callers cast the result; a stored value of another type than the cast expects
     * fails at that cast.
     */
    fun get(key: String, defValue: Any?): Any?
    fun getString(key: String, defValue: String?): String?
    fun putString(key: String, value: String?)
    fun getStringSet(key: String): Set<String>?
    fun putStringSet(key: String, value: Set<String>?)
    fun putParcelable(key: String, obj: Parcelable?)
    /**
     * tClass is nullable.
     */
    fun <T : Parcelable> getParcelable(key: String, tClass: Class<T>?): T?
    fun getBoolean(key: String, defValue: Boolean): Boolean
    fun putBoolean(key: String, value: Boolean)
    fun getFloat(key: String, defValue: Float): Float
    fun putFloat(key: String, value: Float)
    fun getInt(key: String, defValue: Int): Int
    fun putInt(key: String, value: Int)
    fun getDouble(key: String, defValue: Double): Double
    fun putDouble(key: String, value: Double)
    fun getLong(key: String, defValue: Long): Long
    fun putLong(key: String, value: Long)
    fun getBytes(key: String): ByteArray?
    fun putBytes(key: String, value: ByteArray)
    fun remove(key: String)
    /**
     * Callers do not know the value types, so each value needs a type check before it is used.
     */
    fun getAll(): MutableMap<String, *>
    fun clear()
    fun contains(key: String): Boolean
}
