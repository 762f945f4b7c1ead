/*
 * Pages register through subscribe, which makes an AdsPage for the page type and sets it as the
 * banner's lifecycle observer, so the banner's pause and resume decide when that page's events
 * reach V6RxBus. Activity data arrive from getActivitiesHttpData or from the socket subscription
 * that getActivitiesSocketData sets up, and both end in dispatch, tagged with their source.
 * registerActivityLifeCycle ties release to the app's last activity, and initData calls release
 * too. The pages, web views and socket ids are plain collections with no locking, used from the
 * main thread the results are observed on.
 */
package cn.v6.suer.ads.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import cn.v6.sixrooms.ads.data.convert.RequestAdsSocketDataConverter
import cn.v6.suer.ads.api.AdsApi
import cn.v6.suer.ads.event.ChartletActivitiesEvent
import cn.v6.suer.ads.event.ShowH5DialogEvent
import cn.v6.suer.ads.event.StartActivityEvent
import cn.v6.suer.ads.event.annotation.ActivitiesPageType
import cn.v6.suer.ads.event.bean.ActivitiesBean
import cn.v6.suer.ads.event.bean.PopupActivitiesBean
import cn.v6.suer.ads.lifecycle.HostLifecycleObserver
import cn.v6.suer.ads.lifecycle.WebViewBanner
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.net.RetrofitUtils
import cn.v6.v6library.socket.TcpPipeBus
import cn.v6.v6library.utils.JsonParseUtils
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.webview.PopupWebView
import com.common.bus.BaseEvent
import com.common.bus.V6RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The app's pop-up system. Activity data (over HTTP or the room socket) become bus events for the
 * subscribed pages; a page takes chartlets and pop-ups each from one source, and holds its events
 * while paused. Everything runs on the main thread.
 */
object AdSystem {
    private const val TAG = "AdSystem"
    /**
     * Source tags: dispatch compares them with each page's chartletSource and popupSource and
     * stamps them on chartlets as dataSource.
     */
    private const val SOURCE_HTTP = 1
    const val SOURCE_SOCKET = 2
    /**
     * A pop-up of this type becomes a ShowH5DialogEvent; every other type becomes a
     * StartActivityEvent.
     */
    private const val TYPE_DIALOG = "2"

    /**
     * Set only by init; release and initData leave it as it is.
     */
    private var hasInit = false
    /**
     * Keyed by page type, so a second subscribe for the same type replaces the first page.
     */
    private val pages = HashMap<String, AdsPage>()
    /**
     * Handed out by getPopupWebViews for others to fill; release destroys each one and empties the
     * map.
     */
    private val popupWebViews = HashMap<String?, PopupWebView>()
    /**
     * Socket type ids already subscribed, so asking again with the same id adds no second
     * subscription.
     */
    private val socketTypeIds = HashSet<Int>()
    /**
     * Holds only the socket message subscriptions; release clears them and the container stays
     * usable for later adds.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * The object itself, as a static method for Java callers.
     */
    @JvmStatic
    fun getInstance(): AdSystem = this

    /**
     * When the last activity is destroyed the pages, web views and socket subscriptions go with it.
     */
    fun registerActivityLifeCycle(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Live activity count: two activities created then both destroyed go 1, 2, 1, 0, and
            // release runs on the second destroy.
            private var created = 0
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                created++
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (--created == 0) release()
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    fun isHasInit() = hasInit

    fun init() {
        hasInit = true
    }

    /**
     * A new app session starts with no pages, web views or socket subscriptions.
     */
    fun initData() {
        release()
    }

    fun subscribe(banner: WebViewBanner, @ActivitiesPageType pageType: String) {
        // Both chartlets and pop-ups of the page then come only from HTTP data.
        subscribe(SOURCE_HTTP, SOURCE_HTTP, banner, pageType)
    }

    fun subscribe(chartletSource: Int, popupSource: Int, banner: WebViewBanner, @ActivitiesPageType pageType: String) {
        val page = AdsPage(chartletSource, popupSource, pageType)
        pages[pageType] = page
        // The banner's lifecycle now drives the new page; a replaced page stays on its old banner.
        banner.setHostLifecycleObserver(page)
    }

    fun getActivitiesHttpData(eventName: String?) {
        val params = HashMap<String, String>()
        // padapi names the server script; eventName is added only when given.
        params["padapi"] = "coop-mobile-eventPopupList.php"
        eventName?.let { params["eventName"] = it }
        RetrofitUtils.getRetrofit(RetrofitUtils.RetrofitConverter.GSON, UrlStrs.URL_MOBILE)
                .create(AdsApi::class.java)
                .getActivities(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ if ("001" == it.flag) dispatch(it.content, SOURCE_HTTP) },
                        { LogUtils.e(TAG, "getActivitiesHttpData--->${it.message}") })
    }

    /**
     * Asks the room socket for the room's activities; the answer comes back as a message of typeId.
     */
    fun getActivitiesSocketData(rUid: String?, typeId: String?, init: String?) {
        // A null or non-numeric typeId, such as "abc", returns before subscribing or sending
        // anything.
        val id = typeId?.toIntOrNull() ?: return
        // add is false for an id already held, so a repeat call only sends the request again.
        if (socketTypeIds.add(id)) {
            compositeDisposable.add(TcpPipeBus.getInstance().filterObservable(listOf(id))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ dispatch(it.getRemoteContentValue(ActivitiesBean::class.java), SOURCE_SOCKET) },
                            { LogUtils.e(TAG, "getActivitiesSocketData--->${it.message}") }))
        }
        // Sent on every call, null rUid and init as empty strings; the reply is only logged, since
        // the data come through the subscription above.
        TcpPipeBus.getInstance().sendTcpCmd(RequestAdsSocketDataConverter(rUid ?: "", typeId, init ?: ""))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ LogUtils.d(TAG, "getActivitiesSocketData--->response==$it") },
                        { LogUtils.e(TAG, "getActivitiesSocketData--->${it.message}") })
    }

    fun getPopupWebViews(): HashMap<String?, PopupWebView> = popupWebViews

    /**
     * Each page gets its chartlets (an empty list clears them) and its pop-ups, when it takes them
     * from this source.
     */
    private fun dispatch(activities: ActivitiesBean?, source: Int) {
        LogUtils.d(TAG, "dispatch--->source==$source activities==$activities")
        // Null data change nothing, so pages keep their last chartlets.
        if (activities == null) return
        // Each pop-up is read once, and kept with the JSON the server sent.
        val popups = activities.popupList.orEmpty().map { it to JsonParseUtils.getGson().fromJson(it, PopupActivitiesBean::class.java) }
        pages.values.forEach { page ->
            if (page.chartletSource == source) {
                val chartlets = activities.chartletList.orEmpty().filter { it.pageClass == page.pageType }
                // The stamp is written on the parsed objects the event carries.
                chartlets.forEach { it.dataSource = source }
                page.post(ChartletActivitiesEvent(page.pageType, chartlets))
            }
            if (page.popupSource == source) {
                // Each matching pop-up is its own event, in the server's order; a dialog keeps the
                // raw JSON, other types pass only type and url.
                popups.filter { (_, popup) -> popup.pageClass == page.pageType }.forEach { (json, popup) ->
                    page.post(if (TYPE_DIALOG == popup.type) ShowH5DialogEvent(json.toString())
                    else StartActivityEvent(popup.type, popup.url))
                }
            }
        }
    }

    private fun release() {
        // Each web view is destroyed before the map is emptied.
        popupWebViews.values.forEach { it.onDestroy() }
        popupWebViews.clear()
        pages.clear()
        socketTypeIds.clear()
        compositeDisposable.clear()
    }

    private class AdsPage(val chartletSource: Int, val popupSource: Int, val pageType: String) : HostLifecycleObserver {
        /**
         * Starts unpaused, so events before the first pause are posted at once.
         */
        private var paused = false
        private val held = ArrayList<BaseEvent>()

        fun post(event: BaseEvent) {
            if (paused) held.add(event) else V6RxBus.postEvent(event)
        }

        override fun onCreate() {}

        override fun onResume() {
            paused = false
            // Held events go out in arrival order, then the list is emptied.
            held.forEach { V6RxBus.postEvent(it) }
            held.clear()
        }

        override fun onPause() {
            paused = true
        }

        override fun onStop() {
            // A stop holds events just as a pause does, until the next resume.
            paused = true
        }

        override fun onDestroy() {
            // Removes only if still registered, so a page replaced by a newer subscribe cannot
            // remove its successor; its held events are dropped with it.
            if (pages[pageType] === this) pages.remove(pageType)
        }
    }
}
