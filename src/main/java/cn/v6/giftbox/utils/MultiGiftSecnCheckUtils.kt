package cn.v6.giftbox.utils

import android.os.SystemClock
import android.text.TextUtils
import cn.v6.gift.bean.Gift
import cn.v6.giftbox.bean.WantGift

/** The gift checked in the box, and the guard against sends in quick succession. */
object MultiGiftSecnCheckUtils {
    private const val SEND_INTERVAL_MS = 500L

    /** The checked gift, or null when none is. */
    var checkedGift: WantGift? = null

    private var lastSendTime = -SEND_INTERVAL_MS

    /**
     * True, and the send is dropped, when it comes within 500 ms of the last accepted one, the
     * spacing of a multi-send's batch.
     */
    fun checkIsMultiSend(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastSendTime in 0 until SEND_INTERVAL_MS) {
            return true
        }
        lastSendTime = now
        return false
    }

    fun isEqualsGiftAndWant(gift: Gift, want: WantGift?): Boolean =
            want != null && TextUtils.equals(gift.id, want.giftId) && TextUtils.equals(gift.cid, want.cid)
}
