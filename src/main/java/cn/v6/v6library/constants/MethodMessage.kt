package cn.v6.v6library.constants

/** Types of the method messages the gift box asks Flutter to carry out. */
object MethodMessage {
    const val TOAST_MESSAGE = "toast"
    const val LOGOUT_MESSAGE = "logout"
    const val HIDE_GIFT_BOX = "hideGiftBox"
    const val RECHARGE_MESSAGE = "recharge"
}
