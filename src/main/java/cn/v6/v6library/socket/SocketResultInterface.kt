package cn.v6.v6library.socket

interface SocketResultInterface {
    /**
     * @param outerContent one received message, decoded
     */
    fun dispatchMsg(outerContent: String)
}
