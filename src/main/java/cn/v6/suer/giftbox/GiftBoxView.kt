/*
 * Wraps the native gift box as a Flutter platform view and links it to Flutter in both directions.
 * The constructor reads the creation params for stock, guideId and maixu, builds and shows the
 * native view, and then either jumps to a gift or opens the guide. Bus events registered under TAG
 * are passed on to Flutter through flutterGiftBoxApi, and each reply is ignored. Flutter calls
 * back through the HostGiftBoxApi methods at the end. The static current records which instance
 * owns the host handler and the box height, and dispose releases them in a fixed order.
 */
package cn.v6.suer.giftbox

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import cn.v6.gift.bean.RepertoryBean
import cn.v6.gift.event.UpdateCoinNum
import cn.v6.gift.giftutils.GiftUtil
import cn.v6.giftbox.bean.RoomBusinessInfoManager
import cn.v6.giftbox.event.GiftBoxMessageEvent
import cn.v6.giftbox.event.GiftMaiXuStateEvent
import cn.v6.giftbox.event.OpenPageEvent
import cn.v6.giftbox.event.RadioFollowEvent
import cn.v6.giftbox.event.RadioGiftBoxHeightEvent
import cn.v6.giftbox.event.RefreshMessageEvent
import cn.v6.giftbox.event.ShowUserDialogEvent
import cn.v6.giftbox.event.UpdateGiftStocktEvent
import cn.v6.giftbox.view.GiftIconView
import cn.v6.suer.pigeon.GiftBoxPigeon
import cn.v6.v6library.bean.SoundUser
import cn.v6.v6library.bean.UserInfoBean
import cn.v6.v6library.bean.UserInfoUoption
import cn.v6.v6library.utils.JsonParseUtils
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.utils.UserInfoUtils
import com.common.bus.V6RxBus
import com.google.gson.reflect.TypeToken
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class GiftBoxView(context: Context, messenger: BinaryMessenger?, id: Int, params: Map<String, Any>): PlatformView,
    GiftBoxPigeon.HostGiftBoxApi {
    var context: Context
    var messenger: BinaryMessenger? = null
    private var giftBoxView: cn.v6.giftbox.view.GiftBoxView
    // Per instance, so disposing an older view leaves a newer one's subscriptions in place.
    private val TAG = GiftBoxView::class.java.simpleName + hashCode()
    private var flutterGiftBoxApi: GiftBoxPigeon.FlutterGiftBoxApi? = null

    init {
        this.context = context
        this.messenger = messenger
        // Registers this instance for host calls, in place of any earlier view; dispose passes null
        // to stop them reaching a disposed view.
        GiftBoxPigeon.HostGiftBoxApi.setup(this.messenger, this)
        current = this
        flutterGiftBoxApi = GiftBoxPigeon.FlutterGiftBoxApi(this.messenger)
         // 初始化rxbus
        initEventBus()
        // Starts as an empty list, so setRepertory gets an empty list when "stock" is absent, null
        // or an empty string.
        var giftList = ArrayList<RepertoryBean>()
        var receiver : UserInfoBean?=null
        if (params.containsKey("stock")) {
            var stock = params["stock"]
            // The value is cast to String, so the Flutter side must send stock as a string; any
            // other type throws a ClassCastException.
            if (stock != null && !TextUtils.isEmpty(stock as String)){
                giftList=  GiftUtil.conversionRepertoryGiftList(stock);
            }
        }
        var guideId : String = ""
        if (params.containsKey("guideId")) {
            // The cast throws if the key is present but its value is null or not a string.
            guideId = params["guideId"] as String
        }
        if (params.containsKey("maixu")) {
            var maiXu = params["maixu"]
            if (maiXu != null && !TextUtils.isEmpty(maiXu as String)){
                // maixu holds one SoundUser as JSON. Its uid, alias and rid are copied into a new
                // UserInfoBean, and picuser goes under uoption. Without maixu, receiver stays
                // null.
                var soundUser = JsonParseUtils.json2Obj(
                    maiXu,
                    SoundUser::class.java
                )
                receiver=  UserInfoBean();
                receiver.id = soundUser.uid
                receiver.alias = soundUser.alias
                receiver.rid = soundUser.rid
                val uoption= UserInfoUoption()
                uoption.picuser = soundUser.picuser
                receiver.uoption = uoption
            }
        }
        giftBoxView= cn.v6.giftbox.view.GiftBoxView(this.context)
        giftBoxView?.setRepertory(giftList)
        // The receiver is reset and the selected user cleared before the online anchor list is
        // loaded. The maixu receiver, or null, is set only after that list is in place.
        giftBoxView?.setGiftReceiver(null)

        giftBoxView?.clearReceiverGiftViewSelectUserBean()
        giftBoxView?.updateOnlineAnchor(RoomBusinessInfoManager.getSoundList())
        giftBoxView?.setGiftReceiver(receiver)
        giftBoxView?.show()
        // The gift to jump to is chosen in a fixed order: an explicit guideId first, then the gift
        // remembered in selectGiftInfo. If neither exists, the guide opens when
        // GiftIconView.isShowGiftBoxGuide() allows it. For example, guideId "" with selectedGiftId
        // "123" calls setGiftPosition("123"), and the guide is not shown.
        val selectGiftInfo = RoomBusinessInfoManager.selectGiftInfo
        if (TextUtils.isEmpty(guideId) && !TextUtils.isEmpty(selectGiftInfo?.selectedGiftId)) {
            guideId = selectGiftInfo?.selectedGiftId ?: ""
        }
        if (!TextUtils.isEmpty(guideId)) {
            giftBoxView?.setGiftPosition(guideId)
        } else if (GiftIconView.isShowGiftBoxGuide()) {
            giftBoxView?.toGiftGuide()
        }
        // The ?. calls skip these assignments when the view has no layoutParams yet.
        giftBoxView?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        giftBoxView?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Announces a box height of 500 on open. dispose announces 0, but only for the current
        // view.
        V6RxBus.postEvent(RadioGiftBoxHeightEvent((500)))
    }

    /**
     * The subscribe results are not kept. The subscriptions are released instead by clearing TAG
     * in dispose.
     */
    @SuppressLint("CheckResult")
    private fun initEventBus(){
        // Each handler below passes the event on to Flutter with an empty reply. Once dispose sets
        // flutterGiftBoxApi to null, the ?. calls do nothing.
        V6RxBus.toObservable(TAG, RadioFollowEvent::class.java)
            .observeOn((AndroidSchedulers.mainThread()))
            .subscribe(object : Consumer<RadioFollowEvent> {
                override fun accept(event: RadioFollowEvent) {
                    flutterGiftBoxApi?.addFollowUser(event.uid,object : GiftBoxPigeon.FlutterGiftBoxApi.Reply<Void> {
                        override fun reply(v: Void?) {}
                    })
                }
            })

        V6RxBus.toObservable(TAG, UpdateGiftStocktEvent::class.java)
            .observeOn((AndroidSchedulers.mainThread()))
            .subscribe(object : Consumer<UpdateGiftStocktEvent> {
                override fun accept(event: UpdateGiftStocktEvent) {
                    flutterGiftBoxApi?.updateGiftStockNum(object : GiftBoxPigeon.FlutterGiftBoxApi.Reply<Void> {
                        override fun reply(v: Void?) {}
                    })
                }
            })
        V6RxBus.toObservable(TAG, ShowUserDialogEvent::class.java)
            .observeOn((AndroidSchedulers.mainThread()))
            .subscribe(object : Consumer<ShowUserDialogEvent> {
                override fun accept(event: ShowUserDialogEvent) {
                    flutterGiftBoxApi?.showUserInfoCard(event.uid, object : GiftBoxPigeon.FlutterGiftBoxApi.Reply<Void> {
                        override fun reply(v: Void?) {}
                    })
                }
            })

        V6RxBus.toObservable(TAG, OpenPageEvent::class.java)
            .observeOn((AndroidSchedulers.mainThread()))
            .subscribe(object : Consumer<OpenPageEvent> {
                override fun accept(event: OpenPageEvent) {
                    // Type "1" opens the exchange page and "2" opens the recharge page. Any other
                    // type is ignored.
                    if (event.type=="1") {
                        flutterGiftBoxApi?.toExchargeView(object : GiftBoxPigeon.FlutterGiftBoxApi.Reply<Void> {
                            override fun reply(v: Void?) {}
                        })
                    } else if (event.type=="2") {
                        flutterGiftBoxApi?.toRechargeView(object : GiftBoxPigeon.FlutterGiftBoxApi.Reply<Void> {
                            override fun reply(v: Void?) {}
                        })
                    }
                }
            })

        V6RxBus.toObservable(TAG, RefreshMessageEvent::class.java)
            .observeOn((AndroidSchedulers.mainThread()))
            .subscribe(object : Consumer<RefreshMessageEvent> {
                override fun accept(event: RefreshMessageEvent) {
                    // Only type "1" asks Flutter to refetch user info. Other types are dropped.
                    if (event.type=="1") {
                        flutterGiftBoxApi?.getUserInfo(object : GiftBoxPigeon.FlutterGiftBoxApi.Reply<Void> {
                            override fun reply(v: Void?) {}
                        })
                    }
                }
            })

        V6RxBus.toObservable(TAG, GiftMaiXuStateEvent::class.java)
            .observeOn((AndroidSchedulers.mainThread()))
            .subscribe(object : Consumer<GiftMaiXuStateEvent> {
                override fun accept(event: GiftMaiXuStateEvent) {
                    flutterGiftBoxApi?.isAllMaiXSendGift(event.isALl,object : GiftBoxPigeon.FlutterGiftBoxApi.Reply<Void> {
                        override fun reply(v: Void?) {}
                    })
                }
            })

        V6RxBus.toObservable(TAG, GiftBoxMessageEvent::class.java)
            .observeOn((AndroidSchedulers.mainThread()))
            .subscribe(object : Consumer<GiftBoxMessageEvent> {
                override fun accept(event: GiftBoxMessageEvent) {
                    // Only this message type is handled. Its content is a JSON array of SoundUser,
                    // and the parsed list replaces the online anchor list in the box.
                    if (event.type == "updateRoomMaiXuListInfo") {
                        val text = event.content
                        LogUtils.e(
                            "updateRoomMaiXuListInfo---2",
                            text
                        )
                        val giftMaiXuSet =
                            JsonParseUtils.json2List<SoundUser>(
                                text,
                                object : TypeToken<List<SoundUser?>?>() {
                                }.type
                            )
                        LogUtils.e("updateRoomMaiXuListInfo---2",giftMaiXuSet.toString())
                        giftBoxView.updateOnlineAnchor(giftMaiXuSet)
                    }
                }
            })

    }

    /**
     * Returns the same native view on every call. dispose then calls onDismiss on that view.
     */
    override fun getView(): View? {
        return giftBoxView
    }

    override fun dispose() {
        // Subscriptions and the host handler are removed first so no event or call reaches the
        // view after onDismiss. The handler and the box height belong to the newest view, so an
        // older view leaves them to it.
        V6RxBus.clearObservableByHolderId(TAG);
        val isCurrent = current === this
        if (isCurrent) GiftBoxPigeon.HostGiftBoxApi.setup(this.messenger, null)
        giftBoxView.onDismiss()
        flutterGiftBoxApi=null
        if (isCurrent) {
            current = null
            V6RxBus.postEvent(RadioGiftBoxHeightEvent((0)))
        }
    }

    /**
     * giftInfo uses the same stock string format as the "stock" creation param and is converted
     * the same way. Here it updates the stock of the shown box instead of setting the initial
     * repertory.
     */
    override fun updateRoomGiftInfo(giftInfo: String) {
        var giftList=  GiftUtil.conversionRepertoryGiftList(giftInfo);
        giftBoxView.updateStockGift(giftList)
    }

    /**
     * Writes coin and wealth into the shared user info bean and then posts UpdateCoinNum, so views
     * listening on the bus can show the new balance.
     */
    override fun updateCoinUI(coin: String, wealth: String) {
        UserInfoUtils.getUserInfoBean().coin=coin
        UserInfoUtils.getUserInfoBean().wealth=wealth
        V6RxBus.postEvent(UpdateCoinNum(coin, wealth))
    }

    companion object {
        /** The view last set up as the host of GiftBoxPigeon. */
        private var current: GiftBoxView? = null
    }

}
