/*
 * Turns gift socket messages into Gift events and plays dynamic gift animations one at a time.
 * Type 201 messages are parsed into a GiftBean, merged with the configured Gift for that item id
 * and posted on V6RxBus, and type 201001 updates the user's coin and wealth. Gift events from the
 * bus are queued, and getDynamicGift polls one entry, marks an animation as running and routes it
 * by type to one of the LiveData fields. The view then calls notifyCurrentAnimFinish to clear the
 * flag and pull the next entry, and an empty queue posts false to durationData. Call
 * registerDynamicGift before use; unRegisterDynamicGift disposes the socket subscription and
 * clears the bus ones held under TAG.
 */
package cn.v6.gift.giftutils

import android.os.Build

import androidx.lifecycle.MutableLiveData

import cn.v6.gift.bean.Gift
import cn.v6.gift.bean.GiftBean
import cn.v6.gift.bean.GiftDynamicBean
import cn.v6.gift.bean.UpdateCoinWealthBean
import cn.v6.gift.bean.VapInfo
import cn.v6.gift.event.UpdateCoinNum
import cn.v6.gift.manager.GiftVoiceManager
import cn.v6.gift.processor.DynamicGIftQueue
import cn.v6.sixroom.video.special.utils.ConfigModelWrap
import cn.v6.v6library.socket.TcpPipeBus
import cn.v6.v6library.socket.common.RemoteMsgReceiver
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.utils.UserInfoUtils

import com.common.bus.V6RxBus
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONException
import org.json.JSONObject

/**
 * 动态礼物管理器
 * */
class GiftDynamicViewManger {
    // Per instance, so unRegisterDynamicGift clears only this manager's bus subscriptions.
    private var TAG = "GiftDynamicViewManger${hashCode()}"
    /**
     * Shared by the bus subscriber on the computation thread and notifyCurrentAnimFinish on the io
     * thread; it takes Gift events in and hands out GiftDynamicBean entries through poll, along
     * with a running flag.
     */
    private val giftQueue = DynamicGIftQueue()
    private var socketDisposable: Disposable? = null
    /**
     * Each of these animation streams receives beans of one type from dispatchLiveData through
     * postValue, so observers get them on the main thread. notifyCurrentAnimFinish is the only
     * shown call that clears the running flag, so without it no further gift is polled.
     */
    val lotteryData = MutableLiveData<GiftDynamicBean>()
    val svgaData = MutableLiveData<GiftDynamicBean>()
    val h5Data = MutableLiveData<GiftDynamicBean>()
    val poseData = MutableLiveData<GiftDynamicBean>()
    /**
     * Set to false when getDynamicGift finds the queue empty.
     */
    val durationData = MutableLiveData<Boolean>()
    val mp4Data = MutableLiveData<GiftDynamicBean>()
    val vapData = MutableLiveData<GiftDynamicBean>()
    val vapxData = MutableLiveData<GiftDynamicBean>()
    private var giftVoiceManager = GiftVoiceManager()
    /**
     * Only blocks new gifts from being queued; entries already queued still play.
     */
    private var isSuspend: Boolean = false

    /**
     * Counterpart of registerDynamicGift; the socket subscription is disposed by the handle
     * captured in doOnSubscribe, while the Gift subscription is removed through its holder id.
     */
    fun unRegisterDynamicGift() {
        socketDisposable?.dispose()
        V6RxBus.clearObservableByHolderId(TAG)
    }

    /**
     * Opens two subscriptions: socket types 201 and 201001 are handled on the main thread, and
     * Gift events from the bus feed the animation queue on the computation thread.
     */
    fun registerDynamicGift() {
        TcpPipeBus.getInstance().filterObservable(listOf(201, 201001))
            .doOnSubscribe {
                socketDisposable = it
            }
            .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                processSocketResponse(it)
            })

        V6RxBus.toObservable(TAG, Gift::class.java)
            .observeOn(Schedulers.computation())
            .subscribe {
                LogUtils.d("DynamicGift", "receice gift event")
                // With effects switched off, incoming gifts are discarded rather than queued, so
                // nothing plays once the switch is turned back on.
                if (!GiftEffectsSwitch.isGiftEffectsSwitchOpen()) {
                    return@subscribe
                }
                if (!isSuspend) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // On API 24 and up, a gift with this priority is dropped; below API 24
                        // every gift is queued.
                        if (it.dynamicPriority != Int.MAX_VALUE - 1) {
                            giftQueue.proccedGift(it)
                            // Playback starts only when the queue is idle; otherwise the gift
                            // waits until notifyCurrentAnimFinish pulls it.
                            if (!giftQueue.isAnimRuning()) {
                                getDynamicGift()
                            }
                        }
                    } else {
                        giftQueue.proccedGift(it)
                        if (!giftQueue.isAnimRuning()) {
                            getDynamicGift()
                        }
                    }
                }
            }
    }

    private fun processSocketResponse(receiver: RemoteMsgReceiver?) {
        // A null receiver or a type id of 0 is ignored.
        if (receiver == null || receiver.typeId == 0) {
            return
        }
        LogUtils.d(TAG, "registerReceive:${receiver.typeId}")
        when (receiver.typeId) {
            201 -> {
                val msg = receiver.msg
                // Malformed JSON, a vapInfo that is not a list, or a missing required key drops the
                // whole message.
                try {
                    process_201(JSONObject(msg), 201)
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                }
            }
            201001 -> {
                // Coin and wealth are written into the shared user info bean before UpdateCoinNum
                // is posted, so listeners reading that bean see the new values.
                val content = receiver.getRemoteContentValue(UpdateCoinWealthBean::class.java)
                val coin = content.getCoin()
                val wealth = content.getWealth()

                UserInfoUtils.getUserInfoBean().coin = coin
                UserInfoUtils.getUserInfoBean().wealth=wealth

                V6RxBus.postEvent(UpdateCoinNum(coin, wealth))
            }
        }
    }

    /**
     * Builds a GiftBean from one 201 message. The keys tm, fid, frid, from, to, coin6Rank and
     * content, and item, num and msg inside content, are required, and a missing one throws. Every
     * other key falls back to a default.
     */
    @Throws(JSONException::class)
    fun process_201(contentJson: JSONObject, typeID: Int) {
        LogUtils.iToFile("giftSocket", contentJson.toString())
        var systemGiftMes = GiftBean()
        systemGiftMes.setTypeId(typeID)
        systemGiftMes.setTm(contentJson.getLong("tm"))
        systemGiftMes.setFid(contentJson.getInt("fid"))
        systemGiftMes.setFrid(contentJson.getInt("frid"))
        systemGiftMes.setFrom(contentJson.getString("from"))
        systemGiftMes.setTo(contentJson.getString("to"))
        systemGiftMes.setCoin6Rank(contentJson.getString("coin6Rank"))
        systemGiftMes.setFb(contentJson.optString("fb"))
        systemGiftMes.setPropType(contentJson.optString("propType"))
        systemGiftMes.setBgPic(contentJson.optString("bgPic"))
        systemGiftMes.setPropMsg(contentJson.optString("propMsg"))
        systemGiftMes.setByName(contentJson.optString("byName"))
        systemGiftMes.setToName(contentJson.optString("toName"))
        systemGiftMes.setToPic(contentJson.optString("toPic"))
        systemGiftMes.setByPic(contentJson.optString("byPic"))
        systemGiftMes.setIsShowGiver(contentJson.optString("isShowGiver"))
        systemGiftMes.setRouter(contentJson.optString("router"))
        systemGiftMes.setRouterName(contentJson.optString("routerName"))
        systemGiftMes.setIsSpecialNum(contentJson.optInt("isSpecialNum"))
        val vapInfoStr = contentJson.optString("vapInfo")
        systemGiftMes.setVapInfo(
            Gson().fromJson<List<VapInfo>>(
                vapInfoStr,
                object : TypeToken<List<VapInfo>>() {}.type
            )
        )
        // Item, num and msg come from the nested content object, while tid, trid and prop are read
        // from the outer message.
        val jsonObject = contentJson.getJSONObject("content")
        val item = jsonObject.getInt("item")
        systemGiftMes.setItem(item)
        systemGiftMes.setNum(jsonObject.getInt("num"))
        // Item 430 carries no tid or trid, so both are forced to 0; for any other item, missing
        // tid or trid throws.
        if (item == 430) {
            systemGiftMes.setTid(0)
            systemGiftMes.setTrid(0)
        } else {
            systemGiftMes.setTid(contentJson.getInt("tid"))
            systemGiftMes.setTrid(contentJson.getInt("trid"))
        }
        systemGiftMes.setMsg(jsonObject.getString("msg"))
        systemGiftMes.setGroupnum(jsonObject.optInt("groupnum"))
        systemGiftMes.setEffect(jsonObject.optInt("effect"))
        // Only the string "1" counts as continuous; any other value or absence gives false.
        systemGiftMes.setContinuous("1" == jsonObject.optString("isContinue"))
        if (jsonObject.has("showItem")) {
            systemGiftMes.setShowItem(jsonObject.getString("showItem"))
        }
        val keep = jsonObject.optJSONObject("keep")
        if (keep != null) {
            // Without a keep object the continue id is left unset; with one but no tmp_id, optLong
            // gives 0.
            systemGiftMes.setCountinueId(keep.optLong("tmp_id"))
        }

        systemGiftMes.setIsInventory(jsonObject.optInt("isInventory"))
        systemGiftMes.setGiftCoin(jsonObject.optString("giftCoin"))
        // Absent prop yields an empty list, not null.
        var propArray = ArrayList<String>()
        var jsonArray = contentJson.optJSONArray("prop")
        if (jsonArray != null) {
            for (i in 0 until jsonArray.length()) {
                propArray.add(jsonArray.optString(i))
            }
        }
        systemGiftMes.setProp(propArray)
        doCallBack(systemGiftMes)
    }

    private fun doCallBack(systemGiftMes: GiftBean?) {
        if (systemGiftMes == null) {
            return
        }

        // These three item ids skip the config lookup and use a blank Gift. They also skip
        // handleLogic, so for them nothing is posted and only the config fields are logged.
        var noStaticGift = systemGiftMes.item == 7570
                || systemGiftMes.item == 7569
                || systemGiftMes.item == 8667

        val giftItemBean = if (noStaticGift) {
            Gift()
        } else {
            // An item id missing from the gift config drops the message with nothing posted.
            findGiftBean(systemGiftMes) ?: return
        }
        giftItemBean.typeId = systemGiftMes.getTypeId()
        giftItemBean.fid = systemGiftMes.getFid()
        giftItemBean.frid = systemGiftMes.getFrid()
        giftItemBean.from = systemGiftMes.getFrom()
        giftItemBean.item = systemGiftMes.getItem()
        giftItemBean.msg = systemGiftMes.getMsg()
        giftItemBean.groupnum = systemGiftMes.getGroupnum()
        giftItemBean.effect = systemGiftMes.getEffect()
        giftItemBean.isContinuous = systemGiftMes.isContinuous()
        giftItemBean.countinueId = systemGiftMes.getCountinueId()
        giftItemBean.isInventory = systemGiftMes.getIsInventory()
        giftItemBean.num = systemGiftMes.getNum()
        giftItemBean.tid = systemGiftMes.getTid()
        giftItemBean.to = systemGiftMes.getTo()
        giftItemBean.trid = systemGiftMes.getTrid()
        giftItemBean.coin6Rank = systemGiftMes.getCoin6Rank()
        giftItemBean.tm = systemGiftMes.getTm()
        giftItemBean.showItem = systemGiftMes.getShowItem()
        giftItemBean.toPic = systemGiftMes.getToPic()
        giftItemBean.byPic = systemGiftMes.getByPic()
        giftItemBean.byPic = systemGiftMes.getByPic()
        giftItemBean.isShowGiver = systemGiftMes.getIsShowGiver()
        giftItemBean.giftCoin = systemGiftMes.getGiftCoin()
        giftItemBean.isSpecialNum = systemGiftMes.getIsSpecialNum()
        giftItemBean.vapInfo = systemGiftMes.getVapInfo()
        // handleLogic copies the remaining display fields and posts the events, so it runs only
        // for config-backed gifts.
        if (!noStaticGift) {
            handleLogic(systemGiftMes, giftItemBean)
        }
        LogUtils.iToFile(
            "giftConfig",
            "礼物公聊控制字段: giftmsg_roommsg =${giftItemBean.giftRoomMsgState}"
        )
        LogUtils.iToFile("giftConfig", "礼物横条控制字段: giftmsg_float = ${giftItemBean.giftFloatState}")
        LogUtils.iToFile(
            "giftConfig",
            "礼物摆造型控制字段: giftmsg_shape = ${giftItemBean.giftShapeState}"
        )
        LogUtils.iToFile(
            "giftConfig",
            "送礼人信息显示控制字段: giftmsg_shape = ${giftItemBean.isShowGiver}"
        )
    }

    /**
     * Copies the name, picture and prop fields and then, only when fid is non-zero, posts the Gift
     * on V6RxBus, the same bus and type the Gift subscription in registerDynamicGift listens to.
     * When GiftHelper.filter2Static returns a gift, that gift is posted too. Any exception is
     * printed and swallowed, and the same Gift is returned.
     */
    private fun handleLogic(systemGiftMes: GiftBean, giftItemBean: Gift): Gift {
        try {
            giftItemBean.bgPic = systemGiftMes.bgPic
            giftItemBean.byName = systemGiftMes.byName
            giftItemBean.propMsg = systemGiftMes.propMsg
            giftItemBean.propType = systemGiftMes.propType
            giftItemBean.toName = systemGiftMes.toName

            // With fid 0 the gift is enriched but never posted.
            if (systemGiftMes.fid != 0) {
                LogUtils.iToFile(
                    "giftSocket", String.format(
                        "with config: %s info: %s",
                        GiftJsonParser.getInstance().version,
                        giftItemBean.log()
                    )
                )

                V6RxBus.postEvent(giftItemBean)

                //刷新静态礼物
                val staticGift = GiftHelper.filter2Static(giftItemBean)
                if (staticGift != null) {
                    V6RxBus.postEvent(staticGift)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return giftItemBean
    }

    private fun findGiftBean(systemGiftMes: GiftBean): Gift? {
        // The gift config is keyed by the item id as a string, for example item 7570 is looked up
        // as "7570".
        return GiftJsonParser.getInstance().getGiftBeanById(systemGiftMes.item.toString())
    }

    /**
     * Synchronized because it runs from the computation thread (new gifts) and the io thread
     * (after an animation finishes). The idle check, poll and flag set must happen together, or
     * two threads could both start an animation.
     */
    @Synchronized
    private fun getDynamicGift() {
        if (!giftQueue.isAnimRuning()) {
            val gift = giftQueue.poll()
            if (gift != null) {
                // The flag is set before dispatch so a gift arriving in the meantime is only
                // queued.
                giftQueue.notifyIsAnimRun(true)
                dispatchLiveData(gift)
            } else {
                durationData.postValue(false)
            }
        }
    }

    private fun dispatchLiveData(giftDynamicBean: GiftDynamicBean) {
        LogUtils.d("DynamicGift", "dispatchLiveData")
        // A type that matches no branch here is posted to none of the LiveData fields.
        when {
            "8" == giftDynamicBean.type -> //svga
                svgaData.postValue(giftDynamicBean)

            "7" == giftDynamicBean.type -> //lottery
                lotteryData.postValue(giftDynamicBean)

            "3" == giftDynamicBean.type -> //h5
                h5Data.postValue(giftDynamicBean)

            "1" == giftDynamicBean.type -> //pose
                poseData.postValue(giftDynamicBean)

            "9" == giftDynamicBean.type -> { //mp4
                // MP4 beans carry the current config model so the player has it when the value
                // arrives.
                giftDynamicBean.configModel = ConfigModelWrap.getInstance().configModel
                mp4Data.postValue(giftDynamicBean)
            }

            "10" == giftDynamicBean.type -> { //vap
                vapData.postValue(giftDynamicBean)
            }

            "11" == giftDynamicBean.type -> { //vapx
                vapxData.postValue(giftDynamicBean)
            }

        }
    }

    /**
     * The flag must be cleared before getDynamicGift runs, or its idle check would skip the poll.
     * The poll then runs on the io thread; it either starts the next animation or posts false to
     * durationData.
     */
    fun notifyCurrentAnimFinish() {
        giftQueue.notifyIsAnimRun(false)
        LogUtils.d("DynamicGift", "notifyCurrentAnimFinish")
        Observable.create<String> {
            LogUtils.d("DynamicGift", "notifyCurrentAnimFinish getData")
            getDynamicGift()
            it.onNext("finish")
        }.subscribeOn(Schedulers.io())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: String) {
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    fun cleanQueue() {
        giftQueue.clean()
    }

    /**
     * Takes effect only for gifts that arrive afterwards.
     */
    fun susPend(isSuspend: Boolean) {
        this.isSuspend = isSuspend
    }

    fun addOtherMsgGift(gift: Gift?) {

    }


}
