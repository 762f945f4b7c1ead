package cn.v6.v6library.webview

import cn.v6.v6library.event.SendSocketMessageToH5
import com.common.bus.V6RxBus

/**
 * Calls from the app back into the H5 page of one PopupWebView, addressed by its tag.
 */
class SixRoomJsCallbackImpl {
    private var mWebView: PopupWebView? = null

    fun setWebView(webView: PopupWebView?) {
        mWebView = webView
    }

    fun sendSocketMessageToH5(jsonSocketMsg: String?, name: String?) {
        V6RxBus.postEvent(SendSocketMessageToH5(jsonSocketMsg, name, mWebView?.mTag))
    }
}
