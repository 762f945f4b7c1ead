package cn.v6.giftbox.bean

/** Ids of the gifts sent with the love balloon animation. */
class GiftBallonIdBean {
    val loveBalloonPids: List<String>? = null
}
