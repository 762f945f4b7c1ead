package cn.v6.giftbox.bean

/** A mask over a box category (cid): mask "1" covers it with title and content. */
class PropBoxMaskBean(val cid: String = "", val mask: String = "", val title: String = "", val content: String = "")
