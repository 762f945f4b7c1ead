/*
 * When run, posts a logout message event if the user is not logged in, and otherwise posts an
 * event to open page "2".
 */
package cn.v6.giftbox.view

import cn.v6.giftbox.event.MethodMessageEvent
import cn.v6.giftbox.event.OpenPageEvent
import cn.v6.v6library.constants.MethodMessage
import cn.v6.v6library.utils.UserInfoUtils

import com.common.bus.V6RxBus

internal object ToRechargeRunnable : Runnable {
    override fun run() {
        if (!UserInfoUtils.isLogin()) {
            V6RxBus.postEvent(MethodMessageEvent(MethodMessage.LOGOUT_MESSAGE, "未登录"))
        } else {
            V6RxBus.postEvent(OpenPageEvent("2"))
        }
    }
}
