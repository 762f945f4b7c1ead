package cn.v6.giftbox.bean

/** The follow state of a user: isFav "1" when followed. */
class UserBean {
    private var isFav: String? = null

    fun getIsFav(): String = isFav ?: ""
}
