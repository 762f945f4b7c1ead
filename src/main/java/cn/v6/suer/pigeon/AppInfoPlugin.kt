/*
 * Connects the Flutter side to native app services through three Pigeon host APIs: device and app
 * identifiers, server environment switching, and user, room and gift state. onAttachedToEngine
 * registers this object as the handler for each API and creates the Flutter-bound callback object;
 * onDetachedFromEngine unregisters them by passing null. initAPPInfo relies on that attach step,
 * because it reads pluginBinding to add more plugins and reports the device ID lookup result
 * through flutterAppInfo. Room and user setters write into global managers and post bus events,
 * while mOaid is filled in asynchronously after the lookup succeeds.
 */
package cn.v6.suer.pigeon

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Process
import android.text.TextUtils

import cn.v6.gift.bean.Gift
import cn.v6.gift.giftutils.ConfigUpdataDispatcher
import cn.v6.gift.giftutils.GiftJsonParser
import cn.v6.giftbox.bean.RoomBusinessInfoManager
import cn.v6.giftbox.event.GiftBoxMessageEvent
import cn.v6.giftbox.event.StockUpgradeEvent
import cn.v6.suer.ads.manager.AdSystem
import cn.v6.suer.im.InfoNtfMessage
import cn.v6.suer.im.OfficialUrlMessage
import cn.v6.suer.im.SystemCmdMsg
import cn.v6.suer.update.FileProviderUpdate
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.bean.RoomInfoBean
import cn.v6.v6library.bean.SoundUser
import cn.v6.v6library.bean.UserInfoBean
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.image.V6ImageLoader
import cn.v6.v6library.jscommand.JsCommandGenerator
import cn.v6.v6library.provider.Provider
import cn.v6.v6library.routertab.RouterTabGenerator
import cn.v6.v6library.socket.common.SocketUtil
import cn.v6.v6library.utils.AppDeveloperUtils
import cn.v6.v6library.utils.AppInfoUtils
import cn.v6.v6library.utils.JsonParseUtils
import cn.v6.v6library.utils.LocalKVDataStore
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.utils.UserInfoUtils
import cn.v6.v6library.utils.device.MdidManager

import com.common.bus.V6RxBus
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ishumei.smantifraud.SmAntiFraud

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.rong.flutter.imlib.RCIMFlutterWrapper

import java.io.File
import java.net.URLEncoder

/**
 * Implements MethodCallHandler as well, but real traffic arrives through the Pigeon setup calls in
 * onAttachedToEngine.
 */
class AppInfoPlugin : FlutterPlugin,
        MethodChannel.MethodCallHandler,
        AppInfoPigeon.HostAppInfo,
        EnvironmentPigeon.EnvironmentHost,
        UserInfoPigeon.HostInfoApi {
    /**
     * Created on attach and used to report initialization success or failure back to Dart; it
     * stays null until then, so those reports are skipped.
     */
    var flutterAppInfo:AppInfoPigeon.FlutterAppInfo? = null
    /**
     * Kept so initAPPInfo can later reach the engine's plugin registry.
     */
    var pluginBinding: FlutterPlugin.FlutterPluginBinding? = null

    /**
     * Written only by the OAID subscription in toGetOaId; until that delivers, getOaId encrypts
     * this initial value.
     */
    var mOaid: String = ""

    companion object{
        /**
         * Organization id handed to SmAntiFraud.SmOption in initAPPInfo.
         */
        private const val shumeiOrganization: String = "SHUMEI_ORGANIZATION_PLACEHOLDER"
    }
    override fun getEnvironment(environment: EnvironmentPigeon.Environment): Boolean {
        // Only env type 1 selects developer mode; every other value, including unexpected ones,
        // selects the online mode.
        when(environment.getEnvType().toInt()){
            1//测试
            -> {
                AppDeveloperUtils.setAppDev()
            }
            else//正式
            -> {
                AppDeveloperUtils.setAppOnLine()
            }
        }
        // Runs after either branch, so the URL table is rebuilt under the mode just chosen.
        UrlStrs.setUrlStr()
        return true

    }


    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        pluginBinding = flutterPluginBinding
        AppInfoPigeon.HostAppInfo.setup(flutterPluginBinding.binaryMessenger,this)
        UserInfoPigeon.HostInfoApi.setup(flutterPluginBinding.binaryMessenger,this)
        flutterAppInfo = AppInfoPigeon.FlutterAppInfo(flutterPluginBinding.binaryMessenger)
        EnvironmentPigeon.EnvironmentHost.setup(pluginBinding?.getBinaryMessenger(),this)

    }

    /**
     * Passing null as the handler clears each API's channel; flutterAppInfo and pluginBinding are
     * left as they are.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        AppInfoPigeon.HostAppInfo.setup(binding.binaryMessenger,null)
        UserInfoPigeon.HostInfoApi.setup(binding.binaryMessenger,null)
        EnvironmentPigeon.EnvironmentHost.setup(binding.binaryMessenger,null)
    }

    /**
     * Any plain MethodChannel call that reaches this handler is answered as not implemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        result.notImplemented()
    }

    override fun getAppInfo(): String {
        return AppInfoUtils.getAppInfo()
    }

    /**
     * The "illegal_user" sentinel from AppInfoUtils maps to an empty string instead of being
     * encrypted; getIC applies the same rule without encryption.
     */
    override fun getEncryptAppInfo(): String {
        return if ("illegal_user" == AppInfoUtils.getAppInfo()) {
            ""
        }
        else SocketUtil.encryptContent(AppInfoUtils.getAppInfo())
    }

    override fun getIdfa(): String {
        return ""
    }

    override fun getIC(): String {
        return if ("illegal_user" == AppInfoUtils.getAppInfo()) {
            ""
        } else AppInfoUtils.getAppInfo()
    }

    override fun getBrand(): String {
        return AppInfoUtils.getDeviceBrand()
    }

    override fun getChannel(): String {
        return AppInfoUtils.getChannel()
    }

    override fun getSrcUserAgent(): String {
        return AppInfoUtils.getSrcUserAgent()
    }

    override fun getRealUUId(): String {
        return AppInfoUtils.getRealUUId()
    }

    /**
     * Uses form encoding, so spaces become '+', not "%20".
     */
    override fun getEncodedStr(unEncodedStr: String): String {
        return URLEncoder.encode(unEncodedStr)
    }


    override fun initAPPInfo() {
        AppInfoUtils.setMACI()
        val curProcessName = getCurProcessName(ContextHolder.getContext())
        // Only the main process, whose name equals the package name, initializes SmAntiFraud and
        // sets the alert flag; if no process name is found, null never matches and this block is
        // skipped.
        if (ContextHolder.getContext().getPackageName() == curProcessName) {
            // 初始化数美
            val smOption = SmAntiFraud.SmOption()
            smOption.setOrganization(shumeiOrganization)
            SmAntiFraud.create(ContextHolder.getContext(), smOption)
            // 登录页提示
            LocalKVDataStore.put("IsShowAlertForHall", true)
        }

        //初始化fresco
        V6ImageLoader.getInstance().initFresco(ContextHolder.getContext());
        // 初始化广告
        if (!AdSystem.isHasInit()) {
            // The isHasInit guard keeps repeated initAPPInfo calls from initializing the ad system
            // twice.
            AdSystem.init()
        }

        // Adds the extra plugins only if this plugin is attached and the engine is reachable;
        // otherwise it does so silently.
        pluginBinding?.let { plugin ->
            plugin.flutterEngine?.let { engine ->
                engine.plugins?.let { plugins->
                    plugins.add(FlutterPigeonPlugin())
                    plugins.add(RoomPopSystemPlugin())
                }
            }
        }

        // Must come last: its callback tells Flutter that initialization is finished, so
        // everything above has to be set up first.
        readUUID()
    }

    override fun openFile(path: String?) {
        LogUtils.e("openFile","-------1：$path")
        val intent = Intent(Intent.ACTION_INSTALL_PACKAGE)
        // The action set in the constructor is replaced here, so the intent that gets sent is
        // ACTION_VIEW on an APK MIME type.
        intent.setAction(Intent.ACTION_VIEW)
        // 由于不是从Activity跳转，因此需要FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A null path makes the File constructor throw a NullPointerException before any activity
        // starts.
        FileProviderUpdate.setIntentDataAndType(ContextHolder.getMainActivity(), intent, "application/vnd.android.package-archive", File(path), false)
        ContextHolder.getMainActivity().startActivity(intent)
        LogUtils.e("openFile","-------2:$path")
    }

    /**
     * Reached only from the non-empty UUID branch of readUUID, so IM message types, ads, router
     * and JS command tables, and gift config are set up once a device ID exists.
     */
    private fun initAppInfo(){
        RCIMFlutterWrapper.getInstance().registerMessage(SystemCmdMsg::class.java)
        RCIMFlutterWrapper.getInstance().registerMessage(OfficialUrlMessage::class.java)
        RCIMFlutterWrapper.getInstance().registerMessage(InfoNtfMessage::class.java)
        // 系统广告初始化
        AdSystem.getInstance().initData()
        // routertab生成
        RouterTabGenerator.getInstance().generatorRouterTab()
        // jscommand生成
        JsCommandGenerator.getInstance().generatorJsCommand()
        //礼物配置更新
        ConfigUpdataDispatcher.update2()
    }

    /**
     * Finds the running process whose pid equals this process's pid and returns its name; it
     * returns null when none matches.
     */
    private fun getCurProcessName(context: Context): String? {
        val pid = Process.myPid()
        val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (appProcess in mActivityManager.runningAppProcesses) {
            if (appProcess.pid == pid) {
                return appProcess.processName
            }
        }
        return null
    }

    private fun readUUID() {
        MdidManager().getDeviceId(ContextHolder.getContext(), object : MdidManager.onDeviceIdUpdateListener {
            override fun onUpdateUUid(uuid: String) {
                // An empty UUID is reported to Flutter as a failure, and none of the later setup
                // runs.
                if (TextUtils.isEmpty(uuid)) {
                    flutterAppInfo?.initAPPInfoErrors({})
                } else {
                    // The OAID request is only started here, so success can reach Flutter before
                    // mOaid is set.
                    toGetOaId();
                    //初始化APP基本信息数据
                    initAppInfo();
                    flutterAppInfo?.initAPPInfoSuccess({})
                }
            }
        })
    }

    private fun toGetOaId() {
        AppInfoUtils.getOAID()
                .subscribe({
                    oaid ->
                    mOaid = oaid
                    LogUtils.dToFile("TAG", "getOaid = $oaid")
                }) { t ->
                    t.printStackTrace()
                    LogUtils.eToFile("TAG", "getOaid error")
                }
    }

    /**
     * Encrypts whatever mOaid holds at call time, including its initial value if the OAID has not
     * arrived yet.
     */
    override fun getOaId(): String {
        return SocketUtil.encryptContent(mOaid)
    }

    override fun getFlag(): String {
        // Joins the UUID, "3", the channel, the current millis, "3" and a constant suffix; for
        // example, UUID "ab", channel "c1" at millis 1000 gives "ab3c110003" followed by the
        // suffix.
        return AppInfoUtils.getUUID().toString() + "3" + AppInfoUtils.getChannel() + System.currentTimeMillis() + "3" + "FLAG_SECRET_PLACEHOLDER"
    }

    override fun getAndroidId(): String {
        return SocketUtil.encryptContent(AppInfoUtils.getAndroidId())
    }

    override fun updateUserInfo(userData: String?) {
        val obj = JsonParseUtils.json2Obj(userData, UserInfoBean::class.java)
        UserInfoUtils.setUserInfoBean(obj)
    }

    override fun updateEncpass(encpass: String?) {
        Provider.writeEncpass(encpass)
    }

    override fun updateRoomInfo(roomInfo: String?) {
        val obj = JsonParseUtils.json2Obj(roomInfo, RoomInfoBean::class.java)
        RoomBusinessInfoManager.setRoomInfo(obj)
        // The room info is stored before the event is posted, so subscribers that read
        // RoomBusinessInfoManager see the new value.
        V6RxBus.postEvent(StockUpgradeEvent())
    }

    /**
     * Clears the selected gift, the sound list, the room info and the radio user list; the sound
     * list is null-checked, but the radio user list is not.
     */
    override fun onDestory() {
        RoomBusinessInfoManager.setSelectGiftInfo(null);
        RoomBusinessInfoManager.getSoundList()?.clear();
        RoomBusinessInfoManager.setRoomInfo(null);
        RoomBusinessInfoManager.getRadioUserList().clear();
    }

    override fun getGiftBeanById(giftId: String?): String {
        var gift: Gift? = GiftJsonParser.getInstance().getGiftBeanById(giftId)
        // Gson serializes a missing gift as the string "null".
        return Gson().toJson(gift)
    }

    override fun updateRoomMaiXuListInfo(maiXuInfo: String) {
        LogUtils.e("updateRoomMaiXuListInfo---1",maiXuInfo)
        var data:List<SoundUser> = JsonParseUtils.json2List<SoundUser>(maiXuInfo,object : TypeToken<List<SoundUser>>() {}.type)
        LogUtils.e("updateRoomMaiXuListInfo---1",data.toString())
        // Replaces the list contents in place instead of assigning a new list; if getSoundList
        // returns null, both steps are skipped.
        RoomBusinessInfoManager.getSoundList()?.clear()
        RoomBusinessInfoManager.getSoundList()?.addAll(data);
        // The event carries the raw JSON string, not the parsed list, and it is posted even when
        // the list could not be updated.
        V6RxBus.postEvent(GiftBoxMessageEvent("updateRoomMaiXuListInfo", maiXuInfo));
    }
}
