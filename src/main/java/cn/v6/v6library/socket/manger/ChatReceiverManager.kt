package cn.v6.v6library.socket.manger

import cn.v6.v6library.bean.StringMsgBean
import cn.v6.v6library.socket.TcpPipeBus
import cn.v6.v6library.socket.common.RemoteMsgReceiver
import cn.v6.v6library.socket.flutter.FlutterTcpPipeBus
import cn.v6.v6library.utils.LogUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads each message's "typeID" and hands the message to both pipes. Content that is not a JSON
 * object or has no type id is dropped, and so is everything after [clear].
 */
class ChatReceiverManager(private val rtype: String?) {

    @Volatile
    private var cleared = false

    fun receiverMessage(outerContent: String) {
        if (cleared) return
        val typeId = try {
            JSONObject(outerContent).optInt("typeID")
        } catch (e: JSONException) {
            0
        }
        if (typeId == 0) {
            LogUtils.e(TAG, "rtype $rtype, message dropped: $outerContent")
            return
        }
        TcpPipeBus.getInstance().post(RemoteMsgReceiver(typeId, outerContent))
        FlutterTcpPipeBus.getInstance().post(StringMsgBean(typeId, outerContent))
    }

    fun clear() {
        cleared = true
    }

    companion object {
        private const val TAG = "ChatReceiverManager"
    }
}
