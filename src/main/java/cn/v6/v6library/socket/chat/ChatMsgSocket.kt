/*
 * Connects a ChatSocketService, created with anchorUid as its rid, to a ChatReceiverManager for
 * the given rtype. The service gets this object as its result callback, and dispatchMsg forwards
 * each incoming string to the manager. Once stopSocket drops the service, a later startSocket does
 * nothing.
 */
package cn.v6.v6library.socket.chat

import cn.v6.v6library.socket.ChatSocketService
import cn.v6.v6library.socket.SocketResultInterface
import cn.v6.v6library.socket.manger.ChatReceiverManager

class ChatMsgSocket(rtype: String?, anchorUid: String?) : SocketResultInterface {

    companion object {
        private val TAG = ChatMsgSocket::class.java.simpleName
    }

    protected var mChatService: ChatSocketService? = null
    protected var mSocketBusinessManager: ChatReceiverManager? = null

    fun startSocket() {
        mChatService?.start()
    }

    fun stopSocket() {
        mChatService?.stop()
        mChatService = null
        mSocketBusinessManager?.clear()
    }

    /**
     * 收消息
     */
    override fun dispatchMsg(outerContent: String) {
        mSocketBusinessManager?.receiverMessage(outerContent)
    }

    /**
     * Kotlin runs property initializers and init blocks in source order, so this block runs after
     * the null initializers above. If it were moved above them, its assignments would be reset to
     * null.
     */
    init {
        mSocketBusinessManager = ChatReceiverManager(rtype = rtype)
        mChatService = ChatSocketService(rid = anchorUid, resultCallback = this)
    }
}
