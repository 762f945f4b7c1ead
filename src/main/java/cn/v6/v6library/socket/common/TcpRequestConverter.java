package cn.v6.v6library.socket.common;

import android.os.Bundle;

import cn.v6.v6library.utils.JsonParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a request into a chat socket frame. Java, so that subclasses may declare the bundle
 * nullable or not.
 */
public abstract class TcpRequestConverter<T> {

    /**
     * @param bundle the connection's values: "auth_key", the key the room login answered
     */
    public abstract TcpRequest convert(Bundle bundle);

    /**
     * "command=sendmessage\r\ncontent=" + the encrypted JSON + "\r\n".
     */
    public String generateCommand(JSONObject content) throws JSONException {
        return "command=sendmessage\r\ncontent=" + encryptContent(content.toString()) + "\r\n";
    }

    public String generateCommand(Object bean) throws JSONException {
        return generateCommand(new JSONObject(JsonParseUtils.obj2Json(bean)));
    }

    public String encryptContent(String content) {
        return SocketUtil.encryptContent(content);
    }
}
