package cn.v6.v6library.socket.common

import cn.v6.v6library.utils.JsonParseUtils
import org.json.JSONObject

/**
 * A message from the chat socket: its type id and the whole message JSON.
 */
class RemoteMsgReceiver(val typeId: Int, val msg: String) {

    /**
     * The message's "content" field parsed into [clazz].
     */
    fun <T> getRemoteContentValue(clazz: Class<T>): T =
            JsonParseUtils.getGson().fromJson(JSONObject(msg).optString("content"), clazz)
}
