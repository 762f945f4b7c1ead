/*
 * Connects the Flutter engine to the native app through Pigeon channels, in both directions. On
 * attach it registers this object as the host handler for socket and gift-animation calls and
 * builds the Flutter-side API proxies. It then subscribes to app bus events and socket messages,
 * forwarding each one to Flutter on the main thread, and registers two native platform views. The
 * proxies, the socket subscription and the per-uid chat sockets are shared between these paths.
 * Detach unregisters the handlers, drops the subscriptions and stops every chat socket.
 */
package cn.v6.suer.pigeon

import cn.v6.gift.event.GiftCleanAnimationBtnState
import cn.v6.giftbox.converter.SendFlutterConverter
import cn.v6.giftbox.event.GiftBixInfoViewEvent
import cn.v6.giftbox.event.MethodMessageEvent
import cn.v6.suer.ads.lifecycle.WebViewBanner
import cn.v6.suer.giftbox.GiftBoxViewFactory
import cn.v6.suer.palyer.GiftPalyerViewFactory
import cn.v6.v6library.bean.StringMsgBean
import cn.v6.v6library.constants.MethodMessage
import cn.v6.v6library.event.UserInfoUpdateEvent
import cn.v6.v6library.socket.TcpPipeBus
import cn.v6.v6library.socket.chat.ChatMsgSocket
import cn.v6.v6library.socket.flutter.FlutterTcpPipeBus
import cn.v6.v6library.utils.JsonParseUtils
import cn.v6.v6library.utils.LogUtils

import com.common.bus.V6RxBus

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class FlutterPigeonPlugin: FlutterPlugin, MethodChannel.MethodCallHandler, SocketPigeon.HostSocketMessageApi, GiftBoxPigeon.HostPlayerAnimationApi {
  /**
   * Holds the only subscription to FlutterTcpPipeBus, so it can be disposed before resubscribing
   * and on detach.
   */
  private var receiveSocketDisposable: Disposable? = null

  /**
   * These proxies stay null until onAttachedToEngine runs, and every call through them uses ?., so
   * events that arrive earlier are dropped without error.
   */
  private var flutterSocketMessageApi: SocketPigeon.FlutterSocketMessageApi? = null
  private var flutterUserInfoApi: UserInfoPigeon.FlutterInfoApi? = null
  private var flutterPlayerAnimationApi: GiftBoxPigeon.FlutterPlayerAnimationApi? = null
  private var flutterGiftBoxApi: GiftBoxPigeon.FlutterGiftBoxApi? = null
  private var flutterMethodApi: MethodPigeon.FlutterMethodApi? = null
  /**
   * Holds at most one socket per uid, because connectSocket replaces any socket already stored
   * under the same key.
   */
  var chatMsgSockets:HashMap<String, ChatMsgSocket> = HashMap()
  var webViewBanner: WebViewBanner? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // Registering this object lets Flutter call the HostSocketMessageApi and
    // HostPlayerAnimationApi methods below.
    SocketPigeon.HostSocketMessageApi.setup(flutterPluginBinding.binaryMessenger,this)
    GiftBoxPigeon.HostPlayerAnimationApi.setup(flutterPluginBinding.binaryMessenger,this)
    flutterSocketMessageApi = SocketPigeon.FlutterSocketMessageApi(flutterPluginBinding.binaryMessenger)
    flutterUserInfoApi = UserInfoPigeon.FlutterInfoApi(flutterPluginBinding.binaryMessenger)
    flutterPlayerAnimationApi = GiftBoxPigeon.FlutterPlayerAnimationApi(flutterPluginBinding.binaryMessenger)
    flutterGiftBoxApi = GiftBoxPigeon.FlutterGiftBoxApi(flutterPluginBinding.binaryMessenger)
    flutterMethodApi = MethodPigeon.FlutterMethodApi(flutterPluginBinding.binaryMessenger)
    initFlutterEvent()
    initGiftPalyerViewFactory(flutterPluginBinding)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Passing null as the handler unregisters the channel, so Flutter calls made after detach no
    // longer reach this object.
    SocketPigeon.HostSocketMessageApi.setup(binding.binaryMessenger, null)
    UserInfoPigeon.HostInfoApi.setup(binding.binaryMessenger, null)
    GiftBoxPigeon.HostPlayerAnimationApi.setup(binding.binaryMessenger, null)
    // The bus subscriptions made in initFlutterEvent are not stored as disposables; they are
    // released here through the shared holder id TAG.
    V6RxBus.clearObservableByHolderId(TAG)
    receiveSocketDisposable?.dispose()
    // The chat sockets started through connectSocket end with the engine.
    chatMsgSockets.values.forEach { it.stopSocket() }
    chatMsgSockets.clear()
  }

  private fun initGiftPalyerViewFactory(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding){
    val registry = flutterPluginBinding.platformViewRegistry
    val binaryMessenger = flutterPluginBinding.binaryMessenger

    // Flutter code must use these view type strings to create the gift player and gift box views.
    registry.registerViewFactory(NATIVE_VIEW_TYPE_ID,
            GiftPalyerViewFactory(
                    binaryMessenger
            )
    )

    registry.registerViewFactory(NATIVE_VIEW_GIFT_BOX_TYPE_ID,
            GiftBoxViewFactory(
                    binaryMessenger
            )
    )
  }

  private fun initFlutterEvent(){
    // Type "1" shows the clean button and "0" hides it; any other value, such as the "2" posted by
    // cleanGiftAnimation, is ignored by this subscriber.
    V6RxBus.toObservable(TAG, GiftCleanAnimationBtnState::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
              if (state.type == "1"){
                flutterPlayerAnimationApi?.showGiftCleanBtn {  }
              }else if (state.type == "0") {
                flutterPlayerAnimationApi?.hideGiftCleanBtn {  }
              }
            }

    // Type 0 clears the description. Types 1 and 2 serialise the gift to JSON with Gson and pass
    // the type as a Long; for example, type 2 becomes showDescribe(2L, json, canReplace).
    V6RxBus.toObservable(TAG, GiftBixInfoViewEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { bixInfo ->
              if (bixInfo.type == 0) flutterGiftBoxApi?.cleanGiftDescribe {  }
              else if (bixInfo.type == 1 || bixInfo.type == 2)
              {
                val gift = JsonParseUtils.getGson().toJson(bixInfo.gift)
                flutterGiftBoxApi?.showDescribe(bixInfo.type.toLong(),gift,bixInfo.canReplace) {  }
              }
            }

    // Disposing first keeps a repeated call from leaving two active subscriptions that would
    // deliver each message twice.
    receiveSocketDisposable?.dispose()
    receiveSocketDisposable =
            FlutterTcpPipeBus.getInstance().toObservable(StringMsgBean::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { msgBean ->
                      LogUtils.e("socket\u00a0信息", "回调 ${msgBean.typeId}")
                      // The message is rebuilt in the Pigeon type, and the Int typeId is widened
                      // to Long as that type requires.
                      val msg = SocketPigeon.SocketMessage()
                      msg.typeId = msgBean.typeId.toLong()
                      msg.content = msgBean.receiveContent
                      // 发送消息到 flutter 端
                      flutterSocketMessageApi?.toReceiveSocketEvent(msg) {

                      }
                    }

    V6RxBus.toObservable(TAG,UserInfoUpdateEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe{userInfoUpdateEvent ->
              flutterUserInfoApi?.updateEncpass(userInfoUpdateEvent.encpass){}
            }

    // Only TOAST_MESSAGE is routed to showErrorTips; every other type is passed on as the method
    // name to callMethod.
    V6RxBus.toObservable(TAG,MethodMessageEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe { method ->
              if (method.type == MethodMessage.TOAST_MESSAGE)
                flutterMethodApi?.showErrorTips(method.message) {  }
              else flutterMethodApi?.callMethod(method.type,method.message){  }
            }
  }


  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    // This class handles no plain MethodChannel calls, because all traffic goes through the Pigeon
    // APIs.
    result.notImplemented()
  }

  override fun toAddSocketEventTypeID(typeId: Long?) {
    // A null typeId becomes 0, and the Long is narrowed to Int, so values outside Int range wrap
    // around.
    FlutterTcpPipeBus.getInstance().addAllowAccessId(typeId?.toInt() ?: 0)
  }

  override fun toCleanSocketEventTypeID(typeId: Long?) {
    FlutterTcpPipeBus.getInstance().clearAllowAccessId(typeId?.toInt() ?: 0)
  }

  override fun toCleanSocketEventTypeIDList(typeIds: List<Long?>?) {
    // A null list does nothing, and null entries are cleared as id 0 by the single-id method.
    typeIds?.forEach { toCleanSocketEventTypeID(it) }
  }

  override fun sendTcpCmd(json: String) {
      // The command is fire-and-forget: the response or error is only logged on the main thread,
      // and nothing is returned to Flutter.
      TcpPipeBus.getInstance().sendTcpCmd(SendFlutterConverter(json)).doOnDispose {
            LogUtils.d(TAG, "doOnDispose")
          }
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe({ response->
            LogUtils.d(TAG, "response$response")
          }, {  throwable ->
            LogUtils.d(TAG, "throwable -- ${throwable.message}")
          })
  }

  override fun connectSocket(uid: String, rtype: String) {
    // Reconnecting with the same uid, for example calling connectSocket("42", …) twice, stops and
    // removes the first socket before the second one starts.
    chatMsgSockets[uid]?.apply {
      stopSocket()
      chatMsgSockets.remove(uid)
    }
    val socket = ChatMsgSocket(rtype,uid)
    chatMsgSockets[uid] = socket
    socket.startSocket()
  }

  override fun stopSocket(uid: String) {
    // remove returns null for an unknown uid, so this call then does nothing.
    chatMsgSockets.remove(uid)?.stopSocket()
  }

  override fun cleanGiftAnimation() {
    V6RxBus.postEvent(GiftCleanAnimationBtnState("2"))

  }

  companion object{
    private const val TAG = "FlutterPigeonPlugin"
    private const val NATIVE_VIEW_TYPE_ID = "plugins.flutter.io/gift_play_view"
    private const val NATIVE_VIEW_GIFT_BOX_TYPE_ID = "plugins.flutter.io/gift_box_view"
  }

}
