package cn.v6.gift.event

import cn.v6.giftbox.bean.CoinChangeMsgBean
import com.common.bus.BaseEvent

/** The user's coin and wealth changed. */
class UpdateCoinNum(val coin: String, val wealth: String) : BaseEvent() {
    val coinChangeMsgBean = CoinChangeMsgBean(coin, wealth)
}
