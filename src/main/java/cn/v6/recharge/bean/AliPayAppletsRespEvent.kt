package cn.v6.recharge.bean

import android.content.Intent
import com.common.bus.BaseEvent

/**
 * The intent the Alipay mini program returned with.
 */
class AliPayAppletsRespEvent(@Transient val intent: Intent?) : BaseEvent()
