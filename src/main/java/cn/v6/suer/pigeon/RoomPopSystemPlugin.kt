/*
 * Connects native Android events to a Flutter popup layer over channels on the engine's binary
 * messenger, and serves that layer's calls back. On attach it registers itself as handler for
 * three host interfaces, creates three Flutter-side callers, then subscribes to bus events that it
 * turns into calls on those callers: web popups, socket messages, chartlet lists and H5 dialogs.
 * Calls from Flutter route page lifecycle steps to an index or a room banner by page name, forward
 * activity data requests to AdSystem, and route web view callbacks by tag to PopupWebView
 * instances kept in AdSystem's shared map. Detach unregisters the handlers and drops every bus
 * subscription held under TAG.
 */
package cn.v6.suer.pigeon

import android.text.TextUtils

import cn.v6.suer.ads.event.ChartletActivitiesEvent
import cn.v6.suer.ads.event.ShowH5DialogEvent
import cn.v6.suer.ads.event.StartActivityEvent
import cn.v6.suer.ads.event.annotation.ActivitiesPageType
import cn.v6.suer.ads.lifecycle.IndexWebViewBanner
import cn.v6.suer.ads.lifecycle.RoomWebViewBanner
import cn.v6.suer.ads.lifecycle.WebViewBanner
import cn.v6.suer.ads.manager.AdSystem
import cn.v6.v6library.event.OpenEvent
import cn.v6.v6library.event.SendSocketMessageToH5
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.webview.PopupWebView

import com.common.bus.V6RxBus

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import org.json.JSONArray
import org.json.JSONObject

class RoomPopSystemPlugin : PopUpSystem.HostPopUpSystem, FlutterPlugin, PopUpSystem.HostPopUpSystemInfo,
        PopUpSystem.HostPopUpWebView {

    /**
     * These three callers are created in onAttachedToEngine before initFlutterEvent subscribes, so
     * bus handlers find them set; every call still goes through ?. and does nothing while one is
     * null.
     */
    var flutterPopUpSystem: PopUpSystem.FlutterPopUpSystem? = null
    var flutterPopUpWebView: PopUpSystem.FlutterPopUpWebView? = null
    var flutterSendSocketWebView: PopUpSystem.FlutterSendSocketWebView? = null
    /**
     * Each banner stays null until init is called for its page, so lifecycle calls made before
     * init do nothing.
     */
    var indexWebViewBanner: WebViewBanner? = null
    var roomWebViewBanner: WebViewBanner? = null

    companion object{
        /**
         * TAG is also the holder id for every bus subscription, which lets onDetachedFromEngine
         * clear them all in one call.
         */
        private const val TAG = "FlutterPigeonPlugin"
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        PopUpSystem.HostPopUpSystem.setup(flutterPluginBinding.binaryMessenger, this)
        flutterPopUpSystem = PopUpSystem.FlutterPopUpSystem(flutterPluginBinding.binaryMessenger)
        flutterPopUpWebView = PopUpSystem.FlutterPopUpWebView(flutterPluginBinding.binaryMessenger)
        flutterSendSocketWebView = PopUpSystem.FlutterSendSocketWebView(flutterPluginBinding.binaryMessenger)
        PopUpSystem.HostPopUpSystemInfo.setup(flutterPluginBinding.binaryMessenger, this)
        PopUpSystem.HostPopUpWebView.setup(flutterPluginBinding.binaryMessenger, this)
        // Must run after the callers above are built, because events can arrive as soon as the
        // subscriptions exist.
        initFlutterEvent()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Passing null unregisters each host handler; the Flutter-side callers are left as they
        // are.
        PopUpSystem.HostPopUpSystem.setup(binding.binaryMessenger, null)
        PopUpSystem.HostPopUpSystemInfo.setup(binding.binaryMessenger, null)
        PopUpSystem.HostPopUpWebView.setup(binding.binaryMessenger, null)
        V6RxBus.clearObservableByHolderId(TAG)
    }

    /**
     * Subscribes to five event types, each delivered on the main thread; only the chartlet and H5
     * dialog subscriptions pass an error consumer, which logs the message.
     */
    private fun initFlutterEvent() {
        V6RxBus.toObservable(TAG, OpenEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // A missing param gives a null type, which matches neither branch, so the
                    // event is ignored; any type other than "normal" or "headless" is ignored too.
                    if ("normal" == it.param?.type) {
                        flutterPopUpWebView?.showPopUpNormal(it.url, object : PopUpSystem.FlutterPopUpWebView.Reply<Void> {
                            override fun reply(reply: Void?) {
                            }
                        })
                    } else if ("headless" == it.param?.type) {
                        // The headless mode argument is "2" only when isHappy is exactly "1"; a
                        // null or any other value sends "1".
                        if (TextUtils.equals("1", it.param?.isHappy)) {
                            flutterPopUpWebView?.showPopUpHeadless("2", it.url, object : PopUpSystem.FlutterPopUpWebView.Reply<Void> {
                                override fun reply(reply: Void?) {
                                }
                            })
                        } else {
                            flutterPopUpWebView?.showPopUpHeadless("1", it.url, object : PopUpSystem.FlutterPopUpWebView.Reply<Void> {
                                override fun reply(reply: Void?) {
                                }
                            })
                        }
                    }
                })

        V6RxBus.toObservable(TAG, StartActivityEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Type "1" opens a normal popup and "3" a headless one with mode "1"; every
                    // other type is ignored.
                    if (it.type.equals("1")) {
                        flutterPopUpWebView?.showPopUpNormal(it.url, object : PopUpSystem.FlutterPopUpWebView.Reply<Void> {
                            override fun reply(reply: Void?) {
                            }
                        })
                    } else if (!it.type.equals("1") && it.type.equals("3")) {
                        flutterPopUpWebView?.showPopUpHeadless("1", it.url, object : PopUpSystem.FlutterPopUpWebView.Reply<Void> {
                            override fun reply(reply: Void?) {
                            }
                        })
                    }
                })
        V6RxBus.toObservable(TAG, SendSocketMessageToH5::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // The socket JSON, name and tag are passed on unchanged; the empty reply
                    // discards Flutter's answer, as do all replies in this class.
                    flutterSendSocketWebView?.sendSocketToWebView(it.jsonSocketMsg, it.name, it.tag, object : PopUpSystem.FlutterSendSocketWebView.Reply<Void> {
                        override fun reply(reply: Void?) {
                        }

                    })
                })
        V6RxBus.toObservable(TAG, ChartletActivitiesEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    LogUtils.wToFile("$TAG : accept-----pChartletActivitiesEvent===${it.toString()}")
                    // Only room chartlets are forwarded to Flutter; events for other page types
                    // are logged above and go no further.
                    if (ActivitiesPageType.ROOM == it.pageType) {
                        // A null chartletList is sent as an empty list, which clears the chartlets.
                        val mRoomEventChartletBeans = it.chartletList.orEmpty()
                        // Builds a string such as {"chartletList":[{...},{...}],"pageType":...}
                        // with one object per bean, kept in list order, so two beans give an array
                        // of two objects.
                        val chartletObject = JSONObject()
                        val array = JSONArray()
                        mRoomEventChartletBeans.forEach {
                            val obj = JSONObject()
                            obj.put("isSingle", it.isSingle())
                            obj.put("position", it.position)
                            obj.put("sort", it.sort)
                            obj.put("url", it.url)
                            obj.put("startTime", it.startTime)
                            obj.put("endTime", it.endTime)
                            obj.put("eventName", it.eventName)
                            obj.put("sWidth", it.sWidth)
                            obj.put("sHeight", it.sHeight)
                            obj.put("dataSource", it.dataSource)
                            obj.put("pageClass", it.pageClass)
                            array.put(obj)
                        }
                        chartletObject.put("chartletList", array)
                        chartletObject.put("pageType", it.pageType)

                        flutterPopUpSystem?.showChartlet(chartletObject.toString(), object : PopUpSystem.FlutterPopUpSystem.Reply<Void> {
                            override fun reply(reply: Void?) {
                            }
                        })
                        LogUtils.wToFile("$TAG : accept-----mRoomEventChartletBeans===${mRoomEventChartletBeans.toString()}")
                    }
                }, Consumer {
                    LogUtils.wToFile("$TAG : accept---Throwable--${it.message}")
                })
        V6RxBus.toObservable(TAG, ShowH5DialogEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // The dialog info string is forwarded as is, without parsing.
                    flutterPopUpSystem?.showPopUp(it.info, object : PopUpSystem.FlutterPopUpSystem.Reply<Void> {
                        override fun reply(reply: Void?) {
                        }
                    })
                    LogUtils.wToFile("$TAG : accept-----ShowH5DialogEvent===${it.info}")
                }, Consumer {
                    LogUtils.wToFile("$TAG : accept---Throwable--${it.message}")
                })
    }

    /**
     * "INDEX" creates an index banner subscribed for the INDEX page; any other value, null
     * included, creates a room banner subscribed with SOURCE_SOCKET for both sources and the ROOM
     * page type. Calling init again for the same page replaces the field with a new banner.
     */
    override fun init(page: String?) {
        if ("INDEX" == page) {
            indexWebViewBanner = IndexWebViewBanner()
            AdSystem.subscribe(indexWebViewBanner!!, ActivitiesPageType.INDEX)
        } else {
            roomWebViewBanner = RoomWebViewBanner()
            AdSystem.subscribe(AdSystem.SOURCE_SOCKET, AdSystem.SOURCE_SOCKET, roomWebViewBanner!!, ActivitiesPageType.ROOM)
        }
    }

    /**
     * The lifecycle methods below use the same rule as init: "INDEX" targets the index banner,
     * anything else the room banner.
     */
    override fun onDestroy(page: String?) {
        if ("INDEX" == page) {
            indexWebViewBanner?.onDestroy()
        } else {
            roomWebViewBanner?.onDestroy()
        }
    }

    override fun onCreate(page: String?) {
        if ("INDEX" == page) {
            indexWebViewBanner?.onCreate()
        } else {
            roomWebViewBanner?.onCreate()
        }
    }

    override fun onResume(page: String?) {
        if ("INDEX" == page) {
            indexWebViewBanner?.onResume()
        } else {
            roomWebViewBanner?.onResume()
        }
    }

    override fun onPause(page: String?) {
        if ("INDEX" == page) {
            indexWebViewBanner?.onPause()
        } else {
            roomWebViewBanner?.onPause()
        }
    }

    override fun onStop(page: String?) {
        if ("INDEX" == page) {
            indexWebViewBanner?.onStop()
        } else {
            roomWebViewBanner?.onStop()
        }
    }

    /**
     * Both data requests are passed to AdSystem unchanged, nulls included.
     */
    override fun getActivitiesHttpData(eventName: String?) {
        AdSystem.getActivitiesHttpData(eventName)
    }

    override fun getActivitiesSocketData(rUid: String?, typeId: String?, init: String?) {
        AdSystem.getActivitiesSocketData(rUid, typeId, init)
    }

    /**
     * A PopupWebView is created and stored only when the tag has no entry yet, so a repeated call
     * for the same tag keeps the first instance.
     */
    override fun onWebViewCreated(tag: String) {
        var popupWebViews = AdSystem.getPopupWebViews()
        if (popupWebViews[tag] == null) {
            var popupWebView = PopupWebView()
            popupWebView.onWebViewCreated(tag)
            popupWebViews[tag] = popupWebView
        }
    }

    /**
     * The page and progress callbacks below do nothing when no web view is stored for the tag.
     */
    override fun onPageStarted(tag: String?) {
        var popupWebViews = AdSystem.getPopupWebViews()
        popupWebViews[tag]?.onPageStarted()
    }

    override fun onPageFinished(tag: String?) {
        var popupWebViews = AdSystem.getPopupWebViews()
        popupWebViews[tag]?.onPageFinished()
    }

    /**
     * Dismisses and destroys the web view before removing its entry, so the instance is torn down
     * before it leaves the shared map; an unknown tag makes all three steps no-ops.
     */
    override fun onDismiss(tag: String?) {
        var popupWebViews = AdSystem.getPopupWebViews()
        popupWebViews[tag]?.onDismiss()
        popupWebViews[tag]?.onDestroy()
        popupWebViews.remove(tag)
    }

    override fun onProgress(tag: String?, progress: String?) {
        var popupWebViews = AdSystem.getPopupWebViews()
        popupWebViews[tag]?.onProgress(progress)
    }

    /**
     * Calls the string-returning channel method and drops its result, since this host method
     * returns nothing to Flutter.
     */
    override fun getJavaScriptChanelVoid(tag: String?, methodName: String?, params: String?, name: String?) {
        var popupWebViews = AdSystem.getPopupWebViews()
        popupWebViews[tag]?.getJavaScriptChanelReturnString(methodName, params, name)
    }

    /**
     * Returns null to Flutter when no web view is stored for the tag, otherwise whatever that web
     * view's jsEntry returns.
     */
    override fun jsEntry(tag: String?, methodName: String?, params: String): String? {
        var popupWebViews = AdSystem.getPopupWebViews()
        return popupWebViews[tag]?.jsEntry(methodName, params)
    }

}
