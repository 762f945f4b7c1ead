package cn.v6.v6library.bean

/**
 * A chat socket message for Flutter: its type id and the whole message JSON.
 */
class StringMsgBean(val typeId: Int, val receiveContent: String)
