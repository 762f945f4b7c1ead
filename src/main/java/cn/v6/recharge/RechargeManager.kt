package cn.v6.recharge

import android.content.Context
import cn.v6.recharge.api.OrderStatusApi
import cn.v6.recharge.bean.OrderStatusBean
import cn.v6.recharge.bean.RechargeParams
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.net.RetrofitUtils
import cn.v6.v6library.net.ServerException
import cn.v6.v6library.provider.Provider
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.utils.UserInfoUtils
import com.common.bus.V6RxBus
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * A recharge: the order request, the result in [orderStatusBean] and its posting on the bus.
 */
abstract class RechargeManager {

    val compositeDisposable = CompositeDisposable()

    /**
     * Each recharge starts with a new result.
     */
    var orderStatusBean = OrderStatusBean()
        private set

    open fun recharge(context: Context, rechargeParams: RechargeParams) {
        orderStatusBean = OrderStatusBean()
    }

    /**
     * Asks the server for an order; emits its answer as the raw JSON text.
     */
    fun makeOrder(rechargeParams: RechargeParams, gatatype: String): Observable<String> {
        val map = HashMap<String, String>()
        map["padapi"] = "coop-mobile-makeOrder.php"
        map["gatatype"] = gatatype
        map["ovalue"] = rechargeParams.ovalue
        map["money"] = rechargeParams.money
        map["pxuid"] = rechargeParams.pxuid
        map["otherUid"] = rechargeParams.otherUid
        map["uid"] = UserInfoUtils.getLoginUID()
        map["encpass"] = Provider.readEncpass()
        return RetrofitUtils.getAsyncRetrofit(RetrofitUtils.RetrofitConverter.STRING, UrlStrs.URL_MOBILE)
                .create(OrderStatusApi::class.java)
                .makeOrder(map)
                .subscribeOn(Schedulers.io())
    }

    fun postRechargeResult() {
        LogUtils.wToFile("V6RechargeTag", "postRechargeResult orderStatusBean == $orderStatusBean")
        V6RxBus.postEvent(orderStatusBean)
    }

    /**
     * A server error posts its code and message; any other error, the network error tip.
     */
    fun handleThrowError(throwable: Throwable) {
        LogUtils.eToFile("V6RechargeTag", "handleThrowError ${throwable.message}")
        if (throwable is ServerException) {
            orderStatusBean.flag = throwable.errorCode
            orderStatusBean.content = throwable.message
        } else {
            orderStatusBean.flag = "-1"
            orderStatusBean.content = ContextHolder.getContext().getString(R.string.tip_network_error_title)
        }
        postRechargeResult()
    }

    open fun onLifecylceDestroy() {
        compositeDisposable.clear()
    }
}
