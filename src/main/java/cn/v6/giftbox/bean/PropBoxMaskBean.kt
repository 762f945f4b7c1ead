package cn.v6.giftbox.bean

/** A mask over a box category (cid): mask "1" covers it with title and content. */
class PropBoxMaskBean(var cid: String = "", var mask: String = "", var title: String = "", var content: String = "")
