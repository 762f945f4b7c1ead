/*
 * Connects a popup web page to the app. onWebViewCreated builds a SixRoomJsCallbackImpl bound to
 * this object and wraps it in a SixRoomWebViewJavascript bridge. getJavaScriptChanelReturnString
 * and jsEntry later route page calls into that bridge. Page and dialog lifecycle events go to the
 * optional V6DialogStatusListener set through setHostLifecycleObserver. jsEntry needs
 * onWebViewCreated to have run first, while the other bridge calls do nothing until the bridge
 * exists.
 */
package cn.v6.v6library.webview

import cn.v6.v6library.bean.RegisterScoketBean
import cn.v6.v6library.utils.JsonParseUtils

class  PopupWebView{
    var mV6DialogStatusListener: V6DialogStatusListener? = null
    var sixRoomWebViewJavascript: SixRoomWebViewJavascript? = null
    var mSixRoomJsCallback: cn.v6.v6library.webview.SixRoomJsCallbackImpl? = null
    var mTag: String = ""

    fun onWebViewCreated(tag: String) {
        this.mTag = tag
        // js调用app中招回调javascript
        mSixRoomJsCallback = cn.v6.v6library.webview.SixRoomJsCallbackImpl()
        mSixRoomJsCallback?.setWebView(this)
        sixRoomWebViewJavascript = SixRoomWebViewJavascript(mSixRoomJsCallback)
    }

    /**
     * 接受js正确返回数据
     *
     * @param methodName js 返回的数据类型
     * @param params     js 返回的json串
     * @param name       返回的json字符串
     */
    public fun getJavaScriptChanelReturnString(methodName: String?, params: String?, name: String?) {
        // Only these two method names are handled. Any other name, including null, matches neither
        // branch and is ignored.
        when {
            methodName.equals("appRegisterSocketMessage") -> {
                // If params does not parse into a bean, nothing is registered. Otherwise the
                // bean's type ID and name are passed to the bridge.
                val registerScoketBean: RegisterScoketBean? = JsonParseUtils.json2Obj(params,
                    RegisterScoketBean::class.java)
                if (registerScoketBean != null) {
                    sixRoomWebViewJavascript?.appRegisterSocketMessage(registerScoketBean.typeID, name)
                }
            }
            methodName.equals("appSendSocketNew") -> {
                sixRoomWebViewJavascript?.appSendSocketNew(params)
            }
        }
    }

    fun onDestroy() {
        sixRoomWebViewJavascript?.destroy()
    }

    fun onPageStarted() {
        mV6DialogStatusListener?.onShow()
    }

    fun onPageFinished() {
        mV6DialogStatusListener?.onLoadUrlFinished()
    }

    /**
     * methodName is not used here; only params reach the bridge.
     */
    fun jsEntry(methodName: String?, params: String?): String {
        return sixRoomWebViewJavascript!!.jsEntry(params)
    }

    /**
     * The listener receives every show, dismiss and load event forwarded below. Passing null turns
     * those events into no-ops.
     */
    fun setHostLifecycleObserver(v6DialogStatusListener: V6DialogStatusListener?) {
        this.mV6DialogStatusListener = v6DialogStatusListener
    }

    fun onShow() {
        mV6DialogStatusListener?.onShow()
    }

    fun onDismiss() {
        mV6DialogStatusListener?.onDismiss()
    }


    fun onLoadUrlFinished() {
        mV6DialogStatusListener?.onLoadUrlFinished()
    }

    fun onLoadUrlError() {
        mV6DialogStatusListener?.onLoadUrlError()
    }

    fun onProgress(progress: String?) {

    }

}
