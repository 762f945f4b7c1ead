package cn.v6.v6library.webview

import cn.v6.sixrooms.jscommand.JsCommandDispatcher
import cn.v6.sixrooms.jscommand.JsCommandResultGenerator
import cn.v6.v6library.socket.H5Converter
import cn.v6.v6library.socket.TcpPipeBus
import cn.v6.v6library.utils.LogUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The methods H5 calls on the app. Socket subscriptions and sends live until destroy.
 */
class SixRoomWebViewJavascript(private val mJsCallback: SixRoomJsCallbackImpl?) {
    private val compositeDisposable = CompositeDisposable()

    /**
     * From now on every socket message of typeID reaches H5's callback name. A type id that is
     * not a number registers nothing.
     */
    fun appRegisterSocketMessage(typeID: String?, name: String?) {
        val typeId = typeID?.toIntOrNull() ?: return
        compositeDisposable.add(TcpPipeBus.getInstance().filterObservable(listOf(typeId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ mJsCallback?.sendSocketMessageToH5(it.msg, name) },
                        { LogUtils.e(TAG, "appRegisterSocketMessage--->${it.message}") }))
    }

    /**
     * json is an H5Converter config: its "data" template is the message sent.
     */
    fun appSendSocketNew(json: String?) {
        if (json.isNullOrEmpty()) return
        compositeDisposable.add(TcpPipeBus.getInstance().sendTcpCmd(H5Converter(json))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ LogUtils.d(TAG, "appSendSocketNew--->response==$it") },
                        { LogUtils.e(TAG, "appSendSocketNew--->${it.message}") }))
    }

    fun jsEntry(params: String?): String {
        val jsonData = params ?: ""
        return try {
            JsCommandDispatcher.getInstance().executeJsEntry(jsonData)
        } catch (e: Exception) {
            JsCommandResultGenerator.generateException(jsonData, e)
        }
    }

    fun destroy() {
        compositeDisposable.clear()
    }

    companion object {
        private const val TAG = "SixRoomWebViewJavascript"
    }
}
