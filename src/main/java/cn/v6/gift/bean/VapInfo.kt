package cn.v6.gift.bean

/** A VAP source filler from a 201 message: the content for the source with this type and tag. */
class VapInfo(var type: String? = null, var tag: String? = null, var content: String? = null)
