package cn.v6.gift.bean

/** A VAP source filler from a 201 message: the content for the source with this type and tag. */
class VapInfo(val type: String? = null, val tag: String? = null, val content: String? = null)
