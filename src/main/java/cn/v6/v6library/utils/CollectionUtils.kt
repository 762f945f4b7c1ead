/*
 * Null-tolerant emptiness check: a null collection and an empty one both count as empty.
 */
package cn.v6.v6library.utils

object CollectionUtils {
    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()
}
