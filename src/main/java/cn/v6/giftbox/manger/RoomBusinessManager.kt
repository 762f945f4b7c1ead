/*
 * Keeps room-level gift box state in LiveData fields and fills it from two sources: coin-change
 * messages on V6RxBus and a balloon gift id request sent through useCase. Coin changes reach
 * coinChangeData only after registCoinChange has been called. getBallonGiftIds copies a successful
 * reply into giftBallonIds, RoomBusinessInfoManager and GiftIdConstants.BALLON_IDS. The lazy
 * LiveData fields are created on first access.
 */
package cn.v6.giftbox.manger

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import cn.v6.gift.constarts.GiftIdConstants
import cn.v6.giftbox.bean.CoinChangeMsgBean
import cn.v6.giftbox.bean.GiftAttributeRewriteBean
import cn.v6.giftbox.bean.GiftBallonIdBean
import cn.v6.giftbox.bean.RoomBusinessInfoManager
import cn.v6.giftbox.bean.ReplaceGiftIdBean
import cn.v6.giftbox.bean.UpdateCoinNum
import cn.v6.giftbox.request.GiftBoxRequest
import cn.v6.v6library.bean.AuthKeyBean
import cn.v6.v6library.utils.LogUtils

import com.common.bus.V6RxBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

open class RoomBusinessManager {
    companion object {
        /**
         * Log tag used by getBallonGiftIds; registCoinChange writes the same text as a literal.
         */
        const val TAG = "RoomBusinessViewModel"
    }

    /**
     * 是否是在自己房间
     */
    var isLoginUserInOwnRoom = false

    /**
     * 房间socket登录信息
     */
    val authKeyBean: MutableLiveData<AuthKeyBean> by lazy {
        MutableLiveData<AuthKeyBean>()
    }

    /**
     * 房间socket登录信息
     */
    val authKey: AuthKeyBean
        get() = authKeyBean.value ?: AuthKeyBean()

    /**
     * 房间连接的channel
     */
    val roomType: MutableLiveData<Int> by lazy {
        // Starts at 1, so observers see that value until something else is set.
        MutableLiveData<Int>().apply { value = 1 }
    }

    private var addedGiftBeans: List<GiftAttributeRewriteBean> = ArrayList()

    var replaceGiftBeans: MutableList<ReplaceGiftIdBean> = ArrayList()

    /**
     * Each manager builds its own request object, and getBallonGiftIds goes through it.
     */
    val useCase = GiftBoxRequest()

    val giftBallonIds: MutableLiveData<GiftBallonIdBean> by lazy {
        MutableLiveData<GiftBallonIdBean>()
    }

    val giftReplaceSocket: MutableLiveData<List<ReplaceGiftIdBean>> by lazy {
        MutableLiveData<List<ReplaceGiftIdBean>>()
    }

    val coinChangeData: MutableLiveData<CoinChangeMsgBean> by lazy {
        MutableLiveData<CoinChangeMsgBean>()
    }

    private var coinChangeDisposable: Disposable? = null

    /**
     * 注册余额变化
     */
    fun registCoinChange() {
        // A repeated call replaces the earlier subscription, so each change is delivered once.
        coinChangeDisposable?.dispose()
        // Listens for UpdateCoinNum under the empty tag and switches to the main thread, because
        // LiveData only allows setting value there.
        coinChangeDisposable = V6RxBus.toObservable("", UpdateCoinNum::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val coinChangeMsgBean = it.coinChangeMsgBean
                LogUtils.iToFile("RoomBusinessViewModel", "收到钻石变化通知" + coinChangeMsgBean.toString())
                coinChangeData.value = coinChangeMsgBean
            }
    }

    /**
     * A failure, whether a flag other than "001" or a request error, is only logged, so
     * giftBallonIds and the shared copies keep their earlier values.
     */
    fun getBallonGiftIds() {
        useCase.getBallonGiftIds().subscribe( {
            LogUtils.dToFile(TAG, "getBallonGiftIds success : ${it.flag}, content : ${it.content}")
            val flag = it.flag
            val content = it.content
            if (TextUtils.equals(flag, "001")) {
                // On success the content goes to observers and RoomBusinessInfoManager, and its
                // loveBalloonPids go into the global BALLON_IDS, so the three copies stay in step.
                giftBallonIds.postValue(content)
                RoomBusinessInfoManager.setGiftBallonIds(content)
                GiftIdConstants.BALLON_IDS = content.loveBalloonPids
            } else {
                LogUtils.dToFile(TAG, "getBallonGiftIds error server exception $flag")
            }
        }, {
            LogUtils.dToFile(TAG, "getBallonGiftIds error ${it.message}")
            it.printStackTrace()
        })

    }

}
