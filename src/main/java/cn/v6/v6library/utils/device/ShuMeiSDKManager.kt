/*
 * Returns a device ID from SmAntiFraud and stores each non-null result in LocalKVDataStore under
 * one key. When the SDK returns null, the last stored value is returned instead.
 */
package cn.v6.v6library.utils.device

import cn.v6.v6library.utils.LocalKVDataStore
import cn.v6.v6library.utils.LogUtils
import com.ishumei.smantifraud.SmAntiFraud

/**
 * 数美
 */
object ShuMeiSDKManager {
    private fun updateShuMeiSDKDeviceId(deviceId: String) {
        LocalKVDataStore.put("ShuMeiSDKDeviceId", deviceId)
    }
    private fun getShuMeiSDKDeviceId(): String {
        return LocalKVDataStore.get("ShuMeiSDKDeviceId", "")  as String
    }

    fun getDeviceId(): String{
        var deviceId: String?  = SmAntiFraud.getDeviceId()
        // A null from the SDK falls back to the stored ID rather than propagating null. Both
        // branches write the value to the log file.
        if(null == deviceId){
            deviceId = getShuMeiSDKDeviceId()
            LogUtils.wToFile("ShuMeiSDKManager:null == deviceId;deviceId==$deviceId")
        }else {
            LogUtils.wToFile("ShuMeiSDKManager:null != deviceId;deviceId==$deviceId")
            updateShuMeiSDKDeviceId(deviceId)
        }
        return deviceId
    }
}
