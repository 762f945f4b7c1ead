/*
 * Holds one compile-time string constant, WEI_XIN_APP_ID, in the CommonStrs object.
 */
package cn.v6.v6library

object CommonStrs {
    const val WEI_XIN_APP_ID = "YOUR_WEIXIN_APP_ID"
}
