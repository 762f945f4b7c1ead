/*
 * Bridges Flutter payment calls to the native UnifyPay SDK for the Alipay mini-program channel and
 * sends each outcome back to Flutter as a toast. Flutter calls useAliAppletsPay through the Pigeon
 * host API, which checks that Alipay can be opened and then sends the pay request. The payment
 * result later arrives on V6RxBus as an AliPayAppletsRespEvent whose Intent URI carries errCode
 * and errStr. dealAliAppletsRechargeResult maps that code onto the single shared orderStatusBean
 * and reposts it, and the OrderStatusBean subscriber shows its content in Flutter.
 * onAttachedToEngine must run before any result arrives, because it registers both bus
 * subscriptions under TAG.
 */
package cn.v6.suer.pigeon

import android.content.Context
import android.content.Intent
import android.net.Uri

import cn.v6.recharge.api.OrderStatusApi
import cn.v6.recharge.bean.AliPayAppletsRespEvent
import cn.v6.recharge.bean.OrderStatusBean
import cn.v6.suer.R
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.net.RetrofitUtils
import cn.v6.v6library.net.ServerException
import cn.v6.v6library.utils.LogUtils

import com.chinaums.pppay.unify.UnifyPayPlugin
import com.chinaums.pppay.unify.UnifyPayRequest
import com.common.bus.V6RxBus

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import org.json.JSONException
import org.json.JSONObject

import java.util.concurrent.TimeUnit

class PayPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, PayMethodPigeon.HostPayMethodApi{

    /**
     * One bean is reused for every outcome. Each path overwrites flag ("1" for success, "-1" for
     * failure in this file) and content, then posts this same instance.
     */
    private val orderStatusBean:OrderStatusBean = OrderStatusBean()           //支付结果bean


    private var mLastOrderId:String ? = ""

    /**
     * Registers this object as the Pigeon host handler and builds the Flutter-side proxy used for
     * toasts. Both bus streams are keyed by TAG, so onDetachedFromEngine can drop them together.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {

        val binding = flutterPluginBinding.binaryMessenger

        PayMethodPigeon.HostPayMethodApi.setup(binding, this)

        val flutter = PayMethodPigeon.FlutterPayMethodApi(binding)

        // Results are observed on the main thread. Only non-null events are forwarded, and their
        // Intent goes to dealAliAppletsRechargeResult for decoding.
        V6RxBus.toObservable(TAG, AliPayAppletsRespEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Consumer<AliPayAppletsRespEvent>{
                override fun accept(event: AliPayAppletsRespEvent?) {
                    event?.let {
                        LogUtils.eToFile("AliPayAppletsRespActivity", "aliApplets received${it.intent}")
                        dealAliAppletsRechargeResult(it.intent)
                    }
                }
            })

        // postRechargeResult posts beans of this type, so each recharge outcome can surface in
        // Flutter as a toast of its content. The reply callback is left empty because nothing is
        // expected back.
        V6RxBus.toObservable(TAG, OrderStatusBean::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Consumer<OrderStatusBean>{
                override fun accept(orderStatusBean: OrderStatusBean?) {
                    orderStatusBean?.let {
                        flutter.showToast(it.content, object : PayMethodPigeon.FlutterPayMethodApi.Reply<Void?>{
                            override fun reply(reply: Void?) {
                            }
                        })
                    }
                }
            })
    }

    /**
     * Passing null unregisters the Pigeon handler. clearObservableByHolderId removes the
     * subscriptions made under TAG in onAttachedToEngine.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {

        PayMethodPigeon.HostPayMethodApi.setup(binding.binaryMessenger, null)

        V6RxBus.clearObservableByHolderId(TAG)
    }

    /**
     * The plain method channel is not used, so every call on it is answered with notImplemented.
     * Real calls come through the Pigeon host API instead.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        result.notImplemented()
    }

    /**
     * A null payData does nothing. The empty string returned is not the payment result, which
     * arrives later through the bus. The main activity is used as the SDK context.
     */
    override fun useAliAppletsPay(payData: String?):String {
        payData?.let {
            useAliAppletsPay(ContextHolder.getMainActivity(), it)
        }
        return ""
    }

    /**
     * Only logs its arguments and returns an empty string. No payment is started here.
     */
    override fun useAppletsPay(money: String, coin: String, orderId: String): String {
        LogUtils.e(TAG,"money  == $money---orderId$orderId")

        return ""
    }

    /**
     * 支付宝小程序 支付
     * @param payData 第三方支付发请求参数
     */
    private fun useAliAppletsPay(context: Context, payData: String) {
        // If Alipay is missing, a failure is posted right away and no pay request is sent.
        if (!isAliPayInstalled(context)) {
            // 判断是否安装支付宝
            orderStatusBean.flag = "-1"
            orderStatusBean.content = "支付客户端未安装"
            LogUtils.e(TAG,"payData  == 支付客户端未安装")
            postRechargeResult()
            return
        }
        // 发起支付请求
        try {
            // 初始化实例
            val unifyPayPlugin = UnifyPayPlugin.getInstance(context)

            val payRequest = UnifyPayRequest()
// 支付渠道：支付宝小程序
            payRequest.payChannel = "04"
            payRequest.payData = payData
            LogUtils.e(TAG,"useBankPay  == ${payRequest.payData}")
            unifyPayPlugin.sendPayRequest(payRequest)

        } catch (e: Exception) {
            LogUtils.eToFile(TAG,"useBankPay error == ${e.message}")
        }
    }


    /**
     * 是否安装支付宝
     * @param context 上下文对象
     * @return 如果安装返回true，否则返回false
     */
    private fun isAliPayInstalled(context: Context): Boolean {
        // 判断是否安装支付宝
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // resolveActivity returns null when no installed activity handles the alipays scheme. This
        // check stands in for "Alipay installed".
        val componentName = intent.resolveActivity(context.packageManager)
        return componentName != null
    }

    /**
     * Posts the shared bean as it stands, so callers must set flag and content before calling.
     */
    fun postRechargeResult() {
        LogUtils.wToFile(TAG, "rechargeUsecase 执行postRechargeResult 将支付结果发送 orderStatusBean == $orderStatusBean")
        V6RxBus.postEvent(orderStatusBean)
    }
    /**
     * 处理支付宝小程序支付结果回调
     * @param intent 支付结果回调 Intent，errCode ： 1003  支付客户端未安装；其余为支付渠道返回码
     */
    fun dealAliAppletsRechargeResult(intent: Intent?) {
        // A null Intent or a URI with no data posts nothing. Any exception while decoding becomes
        // a failure whose content is the exception message.
        try {
            intent?.let {
                val uri = intent.data
                uri?.let {
                    val errorCode = it.getQueryParameter("errCode")
                    val errStr = it.getQueryParameter("errStr")
                    LogUtils.eToFile(TAG, "aliApplets received result errCode == $errorCode ,errStr == $errStr")
                    // A missing or empty errCode is treated as a generic failure.
                    if (errorCode.isNullOrEmpty()) {
                        orderStatusBean.flag = "-1"
                        orderStatusBean.content = "支付失败"
                        postRechargeResult()
                        return
                    }
                    // Only "0000" sets flag "1"; every other code, including the unknown-result
                    // "2001", sets "-1". Codes not listed fall through to the generic failure. For
                    // example, errCode=1000 gives flag "-1" with the user-cancelled message.
                    when (errorCode) {
                        "0000" -> {
                            orderStatusBean.flag = "1"
                            orderStatusBean.content = "支付成功"

                            postRechargeResult()
                        }
                        "1003" -> {
                            orderStatusBean.flag = "-1"
                            orderStatusBean.content = "支付客户端未安装"
                            postRechargeResult()
                        }
                        "1001" -> {
                            orderStatusBean.flag = "-1"
                            orderStatusBean.content = "参数错误"
                            postRechargeResult()
                        }
                        "1002" -> {
                            orderStatusBean.flag = "-1"
                            orderStatusBean.content = "网络连接错误"
                            postRechargeResult()
                        }
                        "1000" -> {
                            orderStatusBean.flag = "-1"
                            orderStatusBean.content = "用户取消支付"
                            postRechargeResult()
                        }
                        "2001" -> {
                            orderStatusBean.flag = "-1"
                            orderStatusBean.content = "订单处理中，支付结果未知(有可能已经支付成功)，请通过后台接口查询订单状态"
                            postRechargeResult()
                        }
                        "2002" -> {
                            orderStatusBean.flag = "-1"
                            orderStatusBean.content = "订单号重复"
                            postRechargeResult()
                        }
                        "2003" -> {
                            orderStatusBean.flag = "-1"
                            orderStatusBean.content = "订单支付失败"
                            postRechargeResult()
                        }
                        "9999" -> {
                            orderStatusBean.flag = "-1"
                            orderStatusBean.content = "其他支付错误"
                            postRechargeResult()
                        }
                        else -> {
                            orderStatusBean.flag = "-1"
                            orderStatusBean.content = "支付失败"
                            postRechargeResult()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            orderStatusBean.flag = "-1"
            orderStatusBean.content = e.message
            postRechargeResult()
        }

    }



    companion object {
        private const val TAG = "PayPlugin"
        const val RESULT_TYPE_SUCCEED = 0           //支付成功
        const val RESULT_TYPE_FAILED = -1           //支付失败
        const val RESULT_TYPE_CANCEL = -2           //支付取消
    }


    /**
     * Holds the most recent order-status subscription. The same subscription is also added to
     * compositeDisposable.
     */
    private var getOrderStatusDisposable: Disposable? = null
    protected val compositeDisposable:CompositeDisposable  = CompositeDisposable()


    /**
     * A null or empty orderId returns without querying. On success, the shared bean is posted as
     * it stands. Only the error path writes into it, storing the throwable's message as content
     * before posting.
     */
    private fun queryRechargeResult(orderId: String ? ) {
        if (orderId.isNullOrEmpty()) {
            return
        }
        getOrderStatusDisposable = getOrderStatus(orderId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Consumer<OrderStatusBean> {
                override fun accept(orderStatusBean: OrderStatusBean?) {

                    postRechargeResult()
                }
            }, object :Consumer<Throwable?> {
                override fun accept(t: Throwable?) {
                    orderStatusBean.content = t?.message
                    postRechargeResult()
                }
            })
        // getOrderStatusDisposable was assigned on the line above, so it is not null here.
        compositeDisposable.add(getOrderStatusDisposable!!)
    }

    /**
     * Sends the order id as the "orderid" form field. The response comes back as a raw string
     * through the STRING converter and is mapped to a fresh OrderStatusBean.
     */
    private fun getOrderStatus(orderId: String): Observable<OrderStatusBean> {
        val map = HashMap<String, String>()
        map.put("orderid", orderId)

        LogUtils.wToFile(
            TAG,
            "V6RechargeUseCase 执行秀场查询订单状态-------------------- getOrderStatus " + " orderId ==" + orderId
        )
        return RetrofitUtils.getAsyncRetrofit(RetrofitUtils.RetrofitConverter.STRING, UrlStrs.URL_MOBILE)
            .create(OrderStatusApi::class.java)
            .getOrderStatus(map)
            .map(object :Function<String, OrderStatusBean> {
                override fun apply(it: String): OrderStatusBean {
                    LogUtils.wToFile(TAG, "秀场获取查询的订单信息 " + " json == " + it)
                    val orderStatusBean: OrderStatusBean
                    // A literal "fail" body becomes ServerException "1006" with the network-error
                    // text.
                    if ("fail" == it) {
                        throw ServerException(
                            1006.toString(),
                            ContextHolder.getContext().getString(R.string.tip_network_error_title)
                        )
                    }
                    // Only flag is read, through optString, so a missing key yields an empty flag
                    // rather than an error. A body that is not valid JSON becomes ServerException
                    // "1007".
                    try {
                        val json = JSONObject(it)
                        orderStatusBean = OrderStatusBean()
                        val flag = json.optString("flag")
                        LogUtils.dToFile(TAG, "秀场获取查询的订单 flag = $flag")
                        orderStatusBean.flag = flag
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        throw ServerException(
                            1007.toString(),
                            ContextHolder.getContext().getString(R.string.tip_json_parse_error_title)
                        )
                    }

                    return orderStatusBean
                }
            })

            .retryWhen { throwableObservable ->
                //错误发生时
                var retryCount = 0
                // retryCount lives inside this retryWhen call, so it counts across the
                // resubscriptions of one subscription. It retries only when the ServerException
                // code is "-1" or "-2" and the count is at most 2, waiting 3 seconds each time.
                // That gives three attempts at most: errors one and two retry, and the third
                // propagates. Other errors, including "1006", "1007" and non-ServerException
                // throwables (code ""), fail on the first occurrence.
                throwableObservable.flatMap { throwable ->
                    retryCount++
                    val errorCode: String
                    if ((throwable is ServerException)) {
                        errorCode = throwable.errorCode
                    } else {
                        errorCode = ""
                    }

                    LogUtils.wToFile(TAG, "V6RechargeUseCase getOrderStatus 重试第 $retryCount 次")
                    if (("-1" == errorCode || "-2" == errorCode) && retryCount <= 2) {
                        Observable.timer(3, TimeUnit.SECONDS)
                    } else {
                        Observable.error(throwable)
                    }
                }
            }

            .subscribeOn(Schedulers.io())
    }

    private fun useAppletsPay(context: Context, money: String, coin: String, orderId: String) {
    }
}
