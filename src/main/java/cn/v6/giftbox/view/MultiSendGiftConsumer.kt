/*
 * For each emitted index, takes that SendGiftBean from the list, marks it multi when asked, and
 * sends it over TcpPipeBus as a command built with the anonymous, template, checkbox and
 * operation-id options. Responses, errors and disposal are only logged.
 */
package cn.v6.giftbox.view

import cn.v6.giftbox.bean.SendGiftBean
import cn.v6.giftbox.converter.MultiSendGiftConverter
import cn.v6.v6library.socket.TcpPipeBus
import cn.v6.v6library.socket.common.TcpResponse
import cn.v6.v6library.utils.LogUtils

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * 发送礼物
 *
 */
internal class MultiSendGiftConsumer(
        private val giftBoxView: GiftBoxView,
        private val giftList: List<*>,
        private val multi: Boolean,
        private val isAnonymous: Boolean,
        private val isNewTemplate: Boolean,
        private val isCheckBoxChecked: Boolean,
        private val operId: String
) : Consumer<Long> {
    @Throws(Exception::class)
    override fun accept(index: Long) {
        // The index must fall inside giftList and the entry must be a SendGiftBean; otherwise
        // accept throws.
        val bean = giftList[index.toInt()] as SendGiftBean
        if (multi) {
            // The flag is only ever set to true here, never cleared, so a reused bean stays marked
            // multi.
            bean.isMulti = true
        }
        TcpPipeBus.getInstance().sendTcpCmd(
                MultiSendGiftConverter(
                        isAnonymous,
                        bean,
                        isNewTemplate,
                        isCheckBoxChecked,
                        operId
                ))
                .doOnDispose(Action { LogUtils.d(giftBoxView.TAG, "doOnDispose") })
                .subscribe(Consumer { response: TcpResponse? -> LogUtils.d(giftBoxView.TAG, "response$response") }
                ) { throwable: Throwable -> LogUtils.d(giftBoxView.TAG, "throwable -- " + throwable.message) }
    }
}
