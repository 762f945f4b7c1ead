/*
 * Receives the callback intent from the Alipay applet flow, wraps it in an AliPayAppletsRespEvent
 * posted on V6RxBus, and finishes immediately without showing any UI.
 */
package cn.v6.recharge.activity

import android.app.Activity
import android.os.Bundle
import cn.v6.recharge.bean.AliPayAppletsRespEvent
import cn.v6.v6library.utils.LogUtils
import com.common.bus.V6RxBus

class AliPayAppletsRespActivity: Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.e("AliPayAppletsRespActivity", "AliPayAppletsRespActivity")
        V6RxBus.postEvent(AliPayAppletsRespEvent(intent))
        finish()
    }
}
