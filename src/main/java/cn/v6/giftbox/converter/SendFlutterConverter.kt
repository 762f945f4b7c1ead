package cn.v6.giftbox.converter

import android.os.Bundle
import cn.v6.v6library.socket.common.TcpRequest
import cn.v6.v6library.socket.common.TcpRequestConverter
import org.json.JSONObject

/** The chat socket frame of a raw JSON command from Flutter, sent as written. */
class SendFlutterConverter(private val json: String) : TcpRequestConverter<String>() {

    override fun convert(bundle: Bundle?): TcpRequest = TcpRequest(generateCommand(JSONObject(json)))
}
