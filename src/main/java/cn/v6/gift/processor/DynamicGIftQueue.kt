package cn.v6.gift.processor

import cn.v6.gift.bean.Gift
import cn.v6.gift.bean.GiftDynamicBean
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.utils.LogUtils
import java.io.File
import java.util.PriorityQueue

/**
 * Gifts waiting for the dynamic player, highest dynamicPriority first and in arrival order among
 * equals, plus the flag telling whether one is playing.
 */
class DynamicGIftQueue {
    private class Entry(val bean: GiftDynamicBean, val seq: Long)

    private val queue = PriorityQueue<Entry>(compareByDescending<Entry> { it.bean.priority }.thenBy { it.seq })
    private var seq = 0L

    @Volatile
    private var animRunning = false

    /**
     * Only the types this player shows are queued (pose, mp4, vap, vapx); others would never
     * report an end. Files play from the local gift folder, named as in the gift's URL.
     */
    @Synchronized
    fun proccedGift(gift: Gift) {
        val bean = GiftDynamicBean(gift)
        if (bean.type !in PLAYED_TYPES) {
            LogUtils.d(TAG, "drop gift ${gift.id} of type ${bean.type}")
            return
        }
        val url = gift.dynamicUrl
        if (!url.isNullOrEmpty()) {
            bean.mp4LocalPath = File(File(ContextHolder.getContext().filesDir, GIFT_DIR), url.substringAfterLast('/')).absolutePath
        }
        queue.add(Entry(bean, seq++))
    }

    @Synchronized
    fun poll(): GiftDynamicBean? = queue.poll()?.bean

    fun isAnimRuning() = animRunning

    fun notifyIsAnimRun(isRunning: Boolean) {
        animRunning = isRunning
    }

    @Synchronized
    fun clean() {
        queue.clear()
    }

    companion object {
        private const val TAG = "DynamicGIftQueue"
        private const val GIFT_DIR = "gift"
        private val PLAYED_TYPES = setOf("1", "9", "10", "11")
    }
}
