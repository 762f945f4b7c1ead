package cn.v6.v6library.socket.common

/**
 * Reports a frame written to the chat socket.
 */
data class TcpResponse(val command: String)
