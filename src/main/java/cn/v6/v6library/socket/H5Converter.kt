/*
 * Builds a TCP send-message request from a JSON config string. The config's "data" field becomes
 * the message body, and the %$authkey$% placeholder in it is filled from the bundle's auth_key.
 * generateCommand adds app info under "ic", passes the body through encryptContent, and frames it
 * as a command line and a content line, each ended by CRLF.
 */
package cn.v6.v6library.socket

import android.os.Bundle
import android.text.TextUtils
import cn.v6.v6library.socket.common.TcpRequest
import cn.v6.v6library.socket.common.TcpRequestConverter
import cn.v6.v6library.utils.AppInfoUtils
import cn.v6.v6library.utils.JsonParseUtils
import cn.v6.v6library.utils.LogUtils
import org.json.JSONObject

class H5Converter(private val jsonConfig: String) : TcpRequestConverter<String?>() {

    override fun convert(bundle: Bundle?): TcpRequest {
        val key = bundle?.getString("auth_key")
        var result = JsonParseUtils.getString(JSONObject(jsonConfig), "data")
        // The placeholder stays in the text when the bundle is null or its auth_key is null or
        // empty.
        if (result.contains("%\$authkey\$%") && !TextUtils.isEmpty(key)) {
            key?.let {
                result = result.replace("%\$authkey\$%", it)
            }
        }
        LogUtils.d("H5Converter", "convert--->result==$result")
        return TcpRequest(generateCommand(JSONObject(result)))
    }

    override fun generateCommand(content: JSONObject): String {
        content.put("ic", AppInfoUtils.getAppInfo())
        return StringBuffer("command=sendmessage\r\n")
            .append("content=")
            .append(encryptContent(content.toString()))
            .append("\r\n")
            .toString()
    }
}
