package cn.v6.giftbox.bean

/** A gift of the box (oldGiftId) to show as another gift (newGiftId). */
class ReplaceGiftIdBean(val newGiftId: String = "", val oldGiftId: String = "")
