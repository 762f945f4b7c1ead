package cn.v6.v6library.bean

/**
 * The room login's answer on the chat socket.
 */
class AuthKeyBean(val authKey: String = "")
