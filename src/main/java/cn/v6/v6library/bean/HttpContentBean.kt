package cn.v6.v6library.bean

/**
 * The server's JSON answer: a flag ("001" on success) and its content.
 */
class HttpContentBean<T>(val flag: String, val content: T)
