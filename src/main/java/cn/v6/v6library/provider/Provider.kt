package cn.v6.v6library.provider

import cn.v6.v6library.utils.LocalKVDataStore

/**
 * Values every process reads: the login encpass and the Wi-Fi MAC, kept in the shared KV store.
 */
object Provider {

    private const val KEY_ENCPASS = "encpass"
    private const val KEY_MACI = "maci"

    @JvmStatic
    fun readEncpass(): String = LocalKVDataStore.get(KEY_ENCPASS, "") as String

    /** A null encpass (logged out) is stored as "". */
    @JvmStatic
    fun writeEncpass(encpass: String?) {
        LocalKVDataStore.put(KEY_ENCPASS, encpass ?: "")
    }

    @JvmStatic
    fun readMACI(): String = LocalKVDataStore.get(KEY_MACI, "") as String

    @JvmStatic
    fun writeMACI(maci: String?) {
        LocalKVDataStore.put(KEY_MACI, maci ?: "")
    }
}
