package cn.v6.gift.bean

/** A count offered in the send-count list; isStar "1" marks it with a star. */
class SendNum(val num: String = "", val isStar: String = "0") {
    constructor(num: String, star: Boolean) : this(num, if (star) "1" else "0")
}
