package cn.v6.v6library.socket.common

/**
 * One frame, ready to be written to the chat socket.
 */
data class TcpRequest(val command: String)
