package cn.v6.gift.manager

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import cn.v6.gift.bean.Gift
import com.common.bus.V6RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.LinkedList

/**
 * Banner lanes of the gift layer: each gift posted on the bus takes a free lane for SHOW_TIME ms,
 * or waits for one. Every change posts the lanes' gifts (null for a free lane).
 */
class GiftLayerViewManager {
    class LayerData(val data: List<Gift?>)

    val mLiveData = MutableLiveData<LayerData>()
    private val handler = Handler(Looper.getMainLooper())
    private val waiting = LinkedList<Gift>()
    private var lanes = arrayOfNulls<Gift>(0)

    fun init(count: Int, ruid: String) {
        lanes = arrayOfNulls(count)
        V6RxBus.toObservable(TAG, Gift::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { add(it) }
    }

    /** giftmsg_float "0" keeps a gift out of the banners. */
    private fun add(gift: Gift) {
        if ("0" == gift.giftFloatState) return
        val free = lanes.indexOfFirst { it == null }
        if (free < 0) waiting.add(gift) else show(free, gift)
    }

    private fun show(lane: Int, gift: Gift) {
        lanes[lane] = gift
        publish()
        handler.postDelayed({
            lanes[lane] = null
            val next = waiting.poll()
            if (next != null) show(lane, next) else publish()
        }, SHOW_TIME)
    }

    private fun publish() {
        mLiveData.value = LayerData(lanes.toList())
    }

    /** Clears every lane and the waiting gifts. */
    fun reset(ruid: String) {
        handler.removeCallbacksAndMessages(null)
        waiting.clear()
        lanes.fill(null)
        publish()
    }

    companion object {
        private const val TAG = "GiftLayerViewManager"
        private const val SHOW_TIME = 3000L
    }
}
