package cn.v6.v6library.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.webkit.WebSettings
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.provider.Provider
import cn.v6.v6library.utils.device.MiitHelper
import io.reactivex.Observable
import java.net.NetworkInterface

/**
 * What the app tells servers and Flutter about itself and the device.
 */
object AppInfoUtils {

    private const val CHANNEL = "official"
    private const val KEY_OAID = "v6_oaid"

    /** The device id MdidManager resolved; "" until then. */
    private var uuid = ""

    @JvmStatic
    fun getUUID(): String = uuid

    @JvmStatic
    fun setUUID(uuid: String?) {
        this.uuid = uuid ?: ""
    }

    @JvmStatic
    fun getRealUUId(): String = uuid

    /** The install's identity code: version, channel and device id, or "illegal_user" with no id yet. */
    @JvmStatic
    fun getAppInfo(): String {
        if (uuid.isEmpty()) return "illegal_user"
        val context = ContextHolder.getContext()
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        return "${version}_${CHANNEL}_$uuid"
    }

    @JvmStatic
    fun getDeviceBrand(): String = Build.BRAND

    @JvmStatic
    fun getChannel(): String = CHANNEL

    @JvmStatic
    fun getSrcUserAgent(): String = WebSettings.getDefaultUserAgent(ContextHolder.getContext()) ?: ""

    @JvmStatic
    fun getAppName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(): String =
            Settings.Secure.getString(ContextHolder.getContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** The phone number (IMEI); Android 10+ gives it to no ordinary app, so it is always "". */
    @JvmStatic
    fun getNumber(): String = ""

    /** The Wi-Fi MAC that [setMACI] stored. */
    @JvmStatic
    fun getMac(): String = Provider.readMACI()

    /** Reads the wlan0 hardware address ("" when there is none) into the shared store. */
    @JvmStatic
    fun setMACI() {
        val mac = try {
            NetworkInterface.getNetworkInterfaces()?.toList()
                    ?.firstOrNull { it.name.equals("wlan0", true) }
                    ?.hardwareAddress?.joinToString(":") { "%02x".format(it) } ?: ""
        } catch (e: Exception) {
            ""
        }
        Provider.writeMACI(mac)
    }

    /**
     * The stored OAID, else one asked of the OAID SDK (then stored); errors when the device has none.
     */
    @JvmStatic
    fun getOAID(): Observable<String> = Observable.create { emitter ->
        val stored = LocalKVDataStore.get(KEY_OAID, "") as String
        if (stored.isNotEmpty()) {
            emitter.onNext(stored)
            emitter.onComplete()
            return@create
        }
        MiitHelper(object : MiitHelper.AppIdsUpdater {
            override fun OnIdsAvalid(oaid: String) {
                LocalKVDataStore.put(KEY_OAID, oaid)
                emitter.onNext(oaid)
                emitter.onComplete()
            }

            override fun OnNoSupported() {
                emitter.tryOnError(IllegalStateException("OAID not supported"))
            }
        }).getDeviceIds(ContextHolder.getContext())
    }
}
