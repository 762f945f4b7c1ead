/*
 * Robolectric tests of how MdidManager resolves and keeps a device id, with stubbed OAID and
 * ShuMei SDKs. forgetId clears MdidManager's static deviceId by reflection, the UUID held by
 * AppInfoUtils and the key-value store, but leaves the id file on disk. resolve waits until the
 * listener has delivered an id and the file holds that same id. The tests cover keeping the id in
 * memory, store and file; restoring it from the file; the OAID path; the fallback hash of WiFi and
 * Bluetooth addresses; and ShuMei id caching.
 */
package cn.v6.v6library.utils.device

import android.bluetooth.BluetoothAdapter
import android.provider.Settings
import cn.v6.gift.GiftTestKit
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.provider.Provider
import cn.v6.v6library.utils.AppInfoUtils
import cn.v6.v6library.utils.DataStoreMMKVImpl
import cn.v6.v6library.utils.LocalKVDataStore
import cn.v6.v6library.utils.MD5Utils
import com.ishumei.smantifraud.SmAntiFraud
import com.sina.weibo.sdk.utils.MD5
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DeviceIdTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun forgetId() {
        ContextHolder.initial(app)
        // The field is static, so set takes null as its receiver.
        MdidManager::class.java.getDeclaredField("deviceId").apply { isAccessible = true }.set(null, null)
        AppInfoUtils.setUUID("")
        DataStoreMMKVImpl.instance.clear()
    }

    /**
     * The file lives in MdidManager's folder and is named with a dot followed by the MD5 hex of
     * "UUID".
     */
    private val idFile get() = File(MdidManager().getUUIDFloderPath(), "." + MD5.hexdigest("UUID"))

    /** Waits for the id and for the file, which every resolving path writes last. */
    private fun resolve(): String {
        var id: String? = null
        MdidManager().getDeviceId(app, MdidManager.onDeviceIdUpdateListener { id = it })
        // The file is read only once it exists, and the wait ends only when its text equals the
        // delivered id.
        GiftTestKit.waitFor { id != null && idFile.takeIf { it.exists() }?.readText() == id }
        return id!!
    }

    @Test
    fun idIsKeptInStoreAndFileAndResolvedAgainTheSame() {
        val id = resolve()
        assertEquals(id, AppInfoUtils.getUUID())
        assertEquals(id, LocalKVDataStore.get("UUID_NAME_V6", ""))
        assertEquals(id, idFile.readText())
        assertEquals(id, resolve())
    }

    @Test
    fun fileBringsTheIdBackWhenMemoryAndStoreAreEmpty() {
        val id = resolve()
        // forgetId does not delete idFile, so the second resolve can find the id only in the file.
        forgetId()
        assertEquals(id, resolve())
        assertEquals(id, LocalKVDataStore.get("UUID_NAME_V6", ""))
    }

    @Test
    fun oaidIsTheIdWhenTheDeviceHasOne() {
        // With an Android id set, the stub OAID SDK returns a non-zero OAID, and the resolved id
        // must match the value stored under v6_oaid.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
        val id = resolve()
        assertEquals(id, LocalKVDataStore.get("v6_oaid", ""))
    }

    @Test
    fun withoutOaidTheIdHashesWifiAndBluetoothAddresses() {
        // No Android id is set here, so the stub OAID is all zeros and the id falls back to the
        // MD5 of readMACI() followed by the Bluetooth address.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("AA:BB:CC:DD:EE:FF")
        val id = resolve()
        assertEquals(MD5Utils.encode(Provider.readMACI() + "AA:BB:CC:DD:EE:FF"), id)
    }

    @Test
    fun shuMeiIdIsCachedAndServedWhenTheSdkHasNone() {
        // First launch: no id from the SDK and none cached yet.
        SmAntiFraud::class.java.getDeclaredField("deviceId").apply { isAccessible = true }.set(null, null)
        // Before create, the SDK has no id and nothing is cached, so the manager gives an empty
        // string.
        assertEquals("", ShuMeiSDKManager.getDeviceId())
        SmAntiFraud.create(app, SmAntiFraud.SmOption().apply { setOrganization("org") })
        val id = ShuMeiSDKManager.getDeviceId()
        assertEquals(SmAntiFraud.getDeviceId(), id)
        // After the SDK's id is cleared again, the manager still returns the id it cached on the
        // earlier call.
        SmAntiFraud::class.java.getDeclaredField("deviceId").apply { isAccessible = true }.set(null, null)
        assertEquals(id, ShuMeiSDKManager.getDeviceId())
    }
}
