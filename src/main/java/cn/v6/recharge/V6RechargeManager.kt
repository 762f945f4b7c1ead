package cn.v6.recharge

import android.content.Context
import android.content.Intent
import android.net.Uri

import cn.v6.recharge.api.OrderStatusApi
import cn.v6.recharge.bean.OrderBean
import cn.v6.recharge.bean.OrderStatusBean
import cn.v6.recharge.bean.RechargeParams
import cn.v6.recharge.bean.WXPayResultEvent
import cn.v6.v6library.CommonStrs
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.net.RetrofitUtils
import cn.v6.v6library.net.ServerException
import cn.v6.v6library.packageconfig.PackageConfigUtils
import cn.v6.v6library.provider.Provider
import cn.v6.v6library.utils.AppInfoUtils
import cn.v6.v6library.utils.JsonParseUtils
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.utils.UserInfoUtils

import com.chinaums.pppay.unify.UnifyPayPlugin
import com.chinaums.pppay.unify.UnifyPayRequest
import com.common.bus.V6RxBus
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import android.text.TextUtils

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

/**
 * Runs a recharge in two phases. recharge() asks the server for an order, then hands the returned
 * pay data to either a WeChat mini program or the UnifyPay plugin. WeChat results come back later
 * as WXPayResultEvent on the bus and may trigger an order-status query. Every path fills the
 * inherited orderStatusBean before calling postRechargeResult().
 */
class V6RechargeManager : RechargeManager() {

    companion object {
        private const val RESULT_SUCCESS = "9000"
        private const val RESULT_CANCEL = "6001"
        private const val RESULT_REPEAT = "5000"
    }

    /**
     * 微信支付结果  事件回调监听是否注册过
     */
    private var hasRegistListener = false

    /**
     * Holds the order id from the latest successful order creation, and each recharge overwrites
     * it. The status query after a WeChat result uses event.requestId instead of this field.
     */
    private var orderId: String? = null

    /**
     * Keeps the subscription from the latest queryRechargeResult call; the same subscription is
     * also added to compositeDisposable.
     */
    private var getOrderStatusDisposable: Disposable? = null

    /**
     * 手动查询订单状态的订阅
     */
    private var manualGetOrderStatusDisposable: Disposable? = null

    /**
     * 微信支付结果：成功
     */
    private var RESULT_TYPE_SUCCEED = 0

    /**
     * Matched against event.resultCode together with RESULT_TYPE_SUCCEED (0); any other code falls
     * through the when and posts nothing.
     */
    private val RESULT_TYPE_FAILED = -1
    private val RESULT_TYPE_CANCEL = -2

    /**
     * Registers the WeChat result listener if needed, creates the order off the main thread and
     * launches payment on the main thread. Failures at any step before launching go to
     * handleThrowError.
     */
    override fun recharge(context: Context, rechargeParams: RechargeParams) {
        super.recharge(context, rechargeParams)
        LogUtils.wToFile("V6RechargeTag", "V6RechargeUseCase  调用充值接口recharge ")

        // Registers only once per lifecycle; onLifecylceDestroy clears the flag. Without this
        // guard every recharge would add another bus subscriber, and each WeChat result would be
        // posted several times.
        if (!hasRegistListener) {
            hasRegistListener = true
            registWxPayResultListener(context)
            LogUtils.wToFile("V6RechargeTag", "V6RechargeUseCase 注册监听")
        }
        // payType 1 takes its gatatype from package config; any other payType sends
        // "alipaylessnew", even though only payType 2 launches a payment below.
        val gatatype: String = if (rechargeParams.payType == 1) PackageConfigUtils.getGatatypeOnWeixin() else "alipaylessnew"

        // Any still-running manual status query is disposed before a new order starts.
        if (manualGetOrderStatusDisposable != null && !manualGetOrderStatusDisposable!!.isDisposed) {
            LogUtils.d("V6RechargeTag", "manualGetOrderStatusDisposable dispose")
            manualGetOrderStatusDisposable!!.dispose()
        }
        val disposable = makeOrder(rechargeParams, gatatype)
                .map { json ->
                    LogUtils.wToFile("V6RechargeTag", "V6RechargeUseCase 秀场生成订单--- json == $json")
                    // The string "fail" marks a request failure and becomes error code 1006 for
                    // handleThrowError.
                    if ("fail" == json) {
                        throw ServerException(1006.toString(), ContextHolder.getContext().getString(R.string.tip_network_error_title))
                    }
                    // getString("flag") throws if flag is missing, so a response without flag ends
                    // up as error 1007 rather than a flag error.
                    try {
                        val jsonObject = JSONObject(json)
                        val flag = jsonObject.getString("flag")
                        // Any flag other than "1" becomes a ServerException whose code is the flag
                        // and whose message is content.
                        if ("1" != flag) {
                            throw ServerException(flag, jsonObject.optString("content"))
                        } else {
                            val orderBean = OrderBean()
                            // With flag "1", content must be a JSON object; otherwise
                            // getJSONObject throws and the catch maps it to 1007.
                            val jsonData = jsonObject.getJSONObject("content")
                            val message = jsonData.optString("msg")
                            orderBean.msg = message
                            orderBean.key = jsonObject.optString("key")
                            orderBean.orderid = jsonData.optString("orderid")
                            // 是否使用银行得到支付
                            val tranno = if (JsonParseUtils.isJsonObject(message)) jsonData.optJSONObject("msg").optString("tranno") else ""
                            orderBean.useBankPay = "QR001008" == tranno

                            orderBean
                        }
                    } catch (e: JSONException) {
                        throw ServerException(1007.toString(),
                                ContextHolder.getContext().getString(R.string.tip_json_parse_error_title))
                    }

                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ orderBean ->
                    LogUtils.d("V6RechargeTag", "useBankPay : " + orderBean.useBankPay)
                    orderId = orderBean.orderid
                    // When useBankPay is false, this subscriber launches nothing and posts no
                    // result.
                    if (orderBean.useBankPay) {
                        // payType 1 sends msg and orderid to the WeChat mini program; payType 2
                        // sends msg to UnifyPay; other types do nothing.
                        if (1 == rechargeParams.payType) {
                            useAppletsPay(context, rechargeParams, orderBean.msg, orderBean.orderid)
                        } else if (2 == rechargeParams.payType) {
                            useAliAppletsPay(context, orderBean.msg)
                        }
                    }
                }, { this.handleThrowError(it) })

        compositeDisposable.add(disposable)

    }

    /**
     * 调用支付宝小程序
     */
    private fun useAliAppletsPay(context: Context, payData: String) {
        // If no app handles the alipays scheme, the method posts flag "-1" straight away and never
        // calls the plugin.
        if (!isAliPayInstalled(context)) {
            orderStatusBean.flag = "-1"
            orderStatusBean.content = "支付客户端未安装"
            postRechargeResult()
            return
        }
        // Exceptions from the plugin are only logged, so in that case no result is posted.
        try {
            val appPlugin = UnifyPayPlugin.getInstance(context)

            val payRequest = UnifyPayRequest()
            payRequest.payChannel = "04"
            payRequest.payData = payData
            appPlugin.sendPayRequest(payRequest)

        } catch (e: Exception) {
            LogUtils.eToFile("V6RechargeTag", "useBankPay error == ${e.message}")
        }

    }

    /**
     * Returns true when at least one activity resolves an ACTION_VIEW intent for the alipays URI;
     * resolveActivity returns null when none does.
     */
    private fun isAliPayInstalled(context: Context): Boolean {
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val componentName = intent.resolveActivity(context.packageManager)
        return componentName != null
    }


    /**
     * Only launches the mini program and posts nothing itself; the outcome is handled when a
     * WXPayResultEvent reaches the listener registered in recharge. The orderId parameter shadows
     * the field of the same name.
     */
    private fun useAppletsPay(context: Context, rechargeParams: RechargeParams, payData: String, orderId: String) {
        LogUtils.wToFile("V6RechargeTag", "useAppletsPay  ---- rechargeParams = $rechargeParams")
        val mWxApi = WXAPIFactory.createWXAPI(context, CommonStrs.WEI_XIN_APP_ID)
        val req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id

        req.path = generateAppletsPayPath(rechargeParams, payData, orderId)
        // 不把登录凭证写进日志
        LogUtils.wToFile("V6RechargeTag", "req.path = ${req.path.substringBefore("&encpass=")}")

        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        // 可选打开 开发版，体验版和正式版
        mWxApi.sendReq(req)

    }

    /**
     * Builds a query path from the recharge params, the cached user info, encpass and the app
     * name, then adds every key of payData. Values are appended as they are; a null userInfoBean
     * writes "null" for uid, rid, alias and logiuid. For example, payData {"a":"1"} ends the path
     * with "&fromapp=<app name>&a=1".
     */
    private fun generateAppletsPayPath(rechargeParams: RechargeParams, payData: String, orderId: String): String {

        val stringBuilder = StringBuilder()
        stringBuilder.append("pages/apppay/apppay")

        val userInfoBean = UserInfoUtils.getUserInfoBean()
        with(stringBuilder) {
            append("?")
            append("ovalue=").append(rechargeParams.ovalue)
            append("&orderid=").append(orderId)
            append("&payRMB=").append(rechargeParams.money)
            append("&uid=").append(userInfoBean?.id)
            append("&rid=").append(userInfoBean?.rid)
            append("&alias=").append(userInfoBean?.alias)
            append("&pxuid=").append(rechargeParams.pxuid)
            append("&otherUid=").append(rechargeParams.otherUid)
            append("&logiuid=").append(userInfoBean?.id)
            append("&encpass=").append(Provider.readEncpass())
            append("&fromapp=").append(AppInfoUtils.getAppName(ContextHolder.getContext()))
        }

        // payData must be a JSON object. A JSONException thrown here runs inside the onNext
        // lambda, so RxJava routes it to handleThrowError.
        val jsonObject = JSONObject(payData)
        // Keys are appended in the order JSONObject.keys() returns them, and each value goes
        // through optString.
        for (key in jsonObject.keys()) {
            stringBuilder.append("&").append("$key=")
                    .append(jsonObject.optString(key))
        }

        return stringBuilder.toString()
    }


    /**
     * 注册微信回调 事件监听
     */
    private fun registWxPayResultListener(context: Context) {
        // Listens on the bus with an empty tag and handles events on the main thread.
        val disposable = V6RxBus.toObservable("", WXPayResultEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    LogUtils.wToFile("V6RechargeTag", "V6RechargeUseCase 收到微信回调 wxPayResultEvent == $event")
                    when (event.resultCode) {
                        RESULT_TYPE_CANCEL -> {
                            orderStatusBean.flag = "-2"
                            orderStatusBean.content = "取消支付"
                            postRechargeResult()
                        }
                        RESULT_TYPE_FAILED -> {
                            orderStatusBean.flag = "-1"
                            orderStatusBean.content = "支付失败"
                            postRechargeResult()
                        }
                        // The success case sets flag "1" and the order id but does not post yet.
                        // queryRechargeResult posts once balances arrive or the query fails.
                        RESULT_TYPE_SUCCEED -> {
                            orderStatusBean.flag = "1"
                            orderStatusBean.content = "支付成功"
                            orderStatusBean.orderId = event.requestId
                            queryRechargeResult(event.requestId)
                        }
                    }
                }
        compositeDisposable.add(disposable)

    }


    /**
     * 查询订单返回结果
     */
    private fun queryRechargeResult(orderId: String?) {
        // If requestId is null or empty, nothing is queried or posted, so the success state set by
        // the listener is never delivered.
        if (orderId.isNullOrEmpty()) {
            return
        }
        // Overwriting the field does not stop an earlier query, which stays in
        // compositeDisposable.
        getOrderStatusDisposable = getOrderStatus(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ orderStatusBean ->
                    this.orderStatusBean.sixCoin = orderStatusBean.sixCoin
                    this.orderStatusBean.zuan6 = orderStatusBean.zuan6
                    this.orderStatusBean.shengCoin = orderStatusBean.shengCoin
                    postRechargeResult()
                }, {
                    // After retries run out, flag stays "1" while content is replaced by the error
                    // message.
                    orderStatusBean.content = it.message
                    postRechargeResult()
                })

        compositeDisposable.add(getOrderStatusDisposable!!)
    }

    /**
     * Sends uid, encpass and orderid with a STRING converter, so map receives the raw response
     * text. Network and parsing run on the io scheduler.
     */
    private fun getOrderStatus(orderId: String): Observable<OrderStatusBean> {
        val map = HashMap<String, String>()
        map["padapi"] = "coop-mobile-payOrderstatusV2.php"
        val loginUID: String = UserInfoUtils.getLoginUID()
        map["uid"] = loginUID
        val encpass: String = Provider.readEncpass()
        map["encpass"] = encpass
        map["orderid"] = orderId
        LogUtils.wToFile("V6RechargeTag", "V6RechargeUseCase 执行秀场查询订单状态-------------------- getOrderStatus  orderId ==$orderId")
        return RetrofitUtils.getAsyncRetrofit(RetrofitUtils.RetrofitConverter.STRING, UrlStrs.URL_MOBILE).create(OrderStatusApi::class.java)
                .getOrderStatus(map)
                .map<OrderStatusBean> { json ->
                    LogUtils.wToFile("V6RechargeTag", "秀场获取查询的订单信息  json == $json")
                    if ("fail" == json) {
                        throw ServerException(1006.toString(), ContextHolder.getContext().getString(R.string.tip_network_error_title))
                    }
                    try {
                        val jsonObject = JSONObject(json)
                        val orderStatusBean = OrderStatusBean()
                        // optString gives "" for a missing flag, which then becomes a
                        // ServerException with code "".
                        val flag = jsonObject.optString("flag")
                        val content = jsonObject.optString("content")
                        val key = jsonObject.optString("key")
                        LogUtils.dToFile("V6RechargeTag", "秀场获取查询的订单 flag = $flag, content = $content")
                        if ("1" != flag) {
                            throw ServerException(flag, content)
                        } else {
                            val data = jsonObject.getJSONObject("content")
                            // The server keys cross over: coin6 goes into sixCoin and sixcoin goes
                            // into zuan6.
                            orderStatusBean.sixCoin = data.optString("coin6")
                            orderStatusBean.shengCoin = data.optString("shcoin")
                            orderStatusBean.zuan6 = data.optString("sixcoin")

                            val userInfoBean = UserInfoUtils.getUserInfoBean()
                            // As a side effect this updates the cached user's coin, but only when
                            // coin6 is non-empty and a user is cached.
                            if (!TextUtils.isEmpty(orderStatusBean.sixCoin) && userInfoBean != null) {
                                userInfoBean.coin = orderStatusBean.sixCoin
                            }
                            orderStatusBean.flag = flag
                            orderStatusBean.key = key
                        }

                        return@map orderStatusBean
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        throw ServerException(1007.toString(), ContextHolder.getContext().getString(R.string.tip_json_parse_error_title))
                    }
                }
                .retryWhen(Function<Observable<Throwable>, ObservableSource<*>> { throwableObservable ->
                    throwableObservable.flatMap(object : Function<Throwable, Observable<*>> {
                        // retryWhen runs its function once per subscription, so this counter
                        // starts at zero for each query.
                        private var mRetryCount = 0 // 当前已经重试的次数

                        override fun apply(throwable: Throwable): Observable<*> {
                            mRetryCount++
                            val errorCode = if (throwable is ServerException) throwable.getErrorCode() else ""

                            LogUtils.wToFile("V6RechargeTag", "V6RechargeUseCase getOrderStatus 重试第 $mRetryCount 次")
                            // Only error codes "-1" and "-2" are retried, each after a 3 s delay,
                            // and at most twice. Trace: first error gives count 1 and a wait;
                            // second gives 2 and a wait; third gives 3, which exceeds 2, so the
                            // error reaches the subscriber. Any other error fails on the first
                            // try.
                            return if (("-1" == errorCode || "-2" == errorCode) && mRetryCount <= 2) {
                                Observable.timer(3, TimeUnit.SECONDS)
                            } else {
                                Observable.error<Long>(throwable)
                                // 最多重试2次
                            }

                        }
                    })
                })
                .subscribeOn(Schedulers.io())
    }


    override fun onLifecylceDestroy() {
        super.onLifecylceDestroy()
        // Clearing the flag makes the next recharge register a fresh bus listener.
        hasRegistListener = false
    }

    /**
     * Affects only the manual query subscription; getOrderStatusDisposable keeps running.
     */
    fun stopQueryRechargeResult() {
        if (manualGetOrderStatusDisposable != null && !manualGetOrderStatusDisposable!!.isDisposed) {
            manualGetOrderStatusDisposable!!.dispose()
        }

    }

}
