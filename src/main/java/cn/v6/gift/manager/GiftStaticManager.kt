/*
 * Queues gifts and shows them one at a time in a GiftStaticView. add posts onto the main handler,
 * so the queue and the showing flag change only on the main thread. showNext shows the head of the
 * queue and then reschedules itself after SHOW_TIME, clearing showing and hiding the view once the
 * queue is empty. For example, three gifts added together show at 0, 3000 and 6000 ms, and the
 * view hides at 9000.
 */
package cn.v6.gift.manager

import android.os.Handler
import android.os.Looper
import android.widget.RelativeLayout
import cn.v6.gift.bean.Gift
import cn.v6.gift.view.GiftStaticView
import java.util.LinkedList

/** Shows static gifts one after another, each for SHOW_TIME ms. */
class GiftStaticManager {
    private val handler = Handler(Looper.getMainLooper())
    private val waiting = LinkedList<Gift>()
    private var giftStaticView: GiftStaticView? = null
    private var showing = false

    /** bottomOffset keeps the gifts above the gift box. */
    fun initView(rootView: RelativeLayout, giftStaticView: GiftStaticView?, bottomOffset: Int) {
        this.giftStaticView = giftStaticView
        giftStaticView?.setPadding(0, 0, 0, bottomOffset)
    }

    fun add(gift: Gift) {
        handler.post {
            waiting.add(gift)
            if (!showing) showNext()
        }
    }

    private fun showNext() {
        val gift = waiting.poll()
        showing = gift != null
        if (gift == null) {
            giftStaticView?.hide()
            return
        }
        giftStaticView?.show(gift)
        handler.postDelayed({ showNext() }, SHOW_TIME)
    }

    companion object {
        private const val SHOW_TIME = 3000L
    }
}
