package cn.v6.v6library.utils

/**
 * Number parsing where a null or malformed string counts as 0.
 */
object CharacterUtils {
    @JvmStatic
    fun convertToInt(value: String?): Int = value?.trim()?.toIntOrNull() ?: 0

    @JvmStatic
    fun convertToLong(value: String?): Long = value?.trim()?.toLongOrNull() ?: 0L
}
