package cn.v6.v6library.utils

import java.security.MessageDigest

object MD5Utils {

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    @JvmStatic
    fun getMD5Str(str: String): String =
            MessageDigest.getInstance("MD5").digest(str.toByteArray()).joinToString("") { "%02x".format(it) }

    /** Like getMD5Str, but empty input stays empty so callers can tell "nothing to hash". */
    @JvmStatic
    fun encode(str: String?): String = if (str.isNullOrEmpty()) "" else getMD5Str(str)
}
