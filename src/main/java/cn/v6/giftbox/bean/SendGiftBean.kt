package cn.v6.giftbox.bean

/** One gift send: receiver (tid), room (rid), gift, count, texts, stock tag and extra. */
class SendGiftBean {
    var tid: String? = null
    var rid: String? = null
    var giftId: String? = null
    var num = 0
    var text: String? = null
    var enounce: String? = null
    var stockTag = 0
    var isMulti = false
    private var extra: String? = null

    fun setExtra(extra: String?) {
        this.extra = extra
    }
}
