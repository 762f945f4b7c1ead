package cn.v6.v6library.socket.common

import android.util.Base64
import cn.v6.v6library.utils.AppDeveloperUtils

object SocketUtil {

    /**
     * The chat server of the environment chosen in [AppDeveloperUtils]: this machine in the test one.
     */
    const val CHAT_PORT = 18081
    private const val TEST_CHAT_HOST = "127.0.0.1"
    private const val ONLINE_CHAT_HOST = "chat.example.com"

    @JvmStatic
    fun getChatHost(): String = if (AppDeveloperUtils.isAppDev()) TEST_CHAT_HOST else ONLINE_CHAT_HOST

    /**
     * The socket protocol's encoding of a text: Base64 of its UTF-8 bytes, on one line.
     */
    @JvmStatic
    fun encryptContent(content: String): String =
            Base64.encodeToString(content.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    @JvmStatic
    fun decryptContent(content: String): String = String(Base64.decode(content, Base64.NO_WRAP), Charsets.UTF_8)
}
