package cn.v6.giftbox.converter

import android.os.Bundle
import cn.v6.giftbox.bean.SendGiftBean
import cn.v6.v6library.socket.common.TcpRequest
import cn.v6.v6library.socket.common.TcpRequestConverter
import cn.v6.v6library.utils.JsonParseUtils
import org.json.JSONObject

/**
 * The chat socket frame of one gift send: the bean's fields, with t "sendgift", the connection's
 * auth key, anonymous, template and all-mic flags, and the batch's operId when given.
 */
class MultiSendGiftConverter(
        private val isAnonymous: Boolean,
        private val bean: SendGiftBean,
        private val isNewTemplate: Boolean,
        private val isCheckBoxChecked: Boolean = false,
        private val operId: String = ""
) : TcpRequestConverter<SendGiftBean>() {

    override fun convert(bundle: Bundle?): TcpRequest {
        val content = JSONObject(JsonParseUtils.obj2Json(bean))
                .put("t", "sendgift")
                .put("authKey", bundle?.getString("auth_key") ?: "")
                .put("anonymous", if (isAnonymous) 1 else 0)
                .put("newTemplate", if (isNewTemplate) 1 else 0)
                .put("allMic", if (isCheckBoxChecked) 1 else 0)
        if (operId.isNotEmpty()) {
            content.put("operId", operId)
        }
        return TcpRequest(generateCommand(content))
    }
}
