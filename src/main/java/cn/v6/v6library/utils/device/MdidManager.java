/*
 * Resolves a device identifier in the background and hands it to a caller on the main thread. The
 * lookup runs on an IO thread and tries these sources in order: the static cache or AppInfoUtils,
 * then the key-value store, then a hidden file in the package storage folder. On Android 10 and
 * above it next asks MiitHelper for an OAID, and finally falls back to an MD5 of the Wi-Fi and
 * Bluetooth MAC addresses or a random UUID. A value taken from the SDK or generated here is
 * written back to both the key-value store and the file, so a later lookup stops earlier. The
 * static deviceId field is shared by all instances and is updated as each step succeeds.
 */
package cn.v6.v6library.utils.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import cn.v6.v6library.provider.Provider;
import cn.v6.v6library.utils.AppInfoUtils;
import cn.v6.v6library.utils.FileStoragePathConfig;
import cn.v6.v6library.utils.LocalKVDataStore;
import cn.v6.v6library.utils.LogUtils;
import cn.v6.v6library.utils.MD5Utils;

import com.sina.weibo.sdk.utils.MD5;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class MdidManager {

    private final String TAG = "MdidManager";

    private final String SP_UUID = "UUID_NAME_V6";

    /**
     * Hidden file name: a leading dot plus the MD5 hex digest of a fixed string, placed inside the
     * folder returned by getUUIDFloderPath.
     */
    private final String SD_UID_FILE_NAME = "." + MD5.hexdigest("UUID");

    /**
     * Static, so every MdidManager instance and call shares the last resolved value; it is written
     * from the IO thread and from the SDK callbacks.
     */
    private static String deviceId;

    /**
     * The lookup is asynchronous: each value the emitter sends is stored with AppInfoUtils.setUUID
     * and then passed to the listener on the main thread, and the listener may be null.
     */
    public void getDeviceId(Context context, final onDeviceIdUpdateListener listener) {

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {

                // An empty cache is first filled from AppInfoUtils, so a value stored by an
                // earlier call ends the lookup right here.
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = AppInfoUtils.getUUID();
                }

                // A value counts as legal when it is non-empty and has some character other than
                // dashes and zeros; such a value is emitted without touching storage.
                if (!isIllegalId(deviceId)) {
                    emitter.onNext(deviceId);
                    return;
                }

                try {
                    // Only an illegal id gets this far, so the stored copy is read; readLocalUUid
                    // may throw IOException, which lands in the catch below and ends in a
                    // generated id.
                    if (isIllegalId(deviceId)) {
                        deviceId = readLocalUUid();
                    }

                    if (!isIllegalId(deviceId)) {
                        emitter.onNext(deviceId);
                        LogUtils.dToFile(TAG, "从sp 或 file 中读取了deviceId : " + deviceId);
                        return;
                    }

                    // Only Android 10 (Q) and above ask the MIIT SDK for an OAID; older versions
                    // go straight to the MAC-based or random id.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        MiitHelper _miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                            @Override
                            public void OnIdsAvalid(String oaid) {
                                LogUtils.dToFile(TAG, "mta SDK 中读取了deviceId");
                                // A usable OAID becomes the id and is saved both under the OAID
                                // key and as the stored UUID, so the next readLocalUUid returns
                                // it.
                                if (!isIllegalId(oaid)) {
                                    deviceId = oaid;
                                    emitter.onNext(oaid);
                                    saveOAID(oaid);
                                    writeFileUUid(deviceId);
                                } else {
                                    readDeviceUUID(emitter);
                                }
                            }

                            @Override
                            public void OnNoSupported() {
                                // Reached when the SDK reports failure or when MiitHelper's
                                // three-second timeout fires.
                                readDeviceUUID(emitter);
                            }
                        });
                        _miitHelper.getDeviceIds(context);
                    } else {
                        readDeviceUUID(emitter);
                    }
                } catch (Exception e) {
                    // Any exception, including a failed file read, ends in a freshly generated id
                    // that is also persisted.
                    readDeviceUUID(emitter);
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                // Runs on the main thread because of observeOn; storing the value in AppInfoUtils
                // lets the next call stop at the first check.
                AppInfoUtils.setUUID(s);
                if (listener != null) {
                    listener.onUpdateUUid(s);
                }
            }
        });
    }

    private void saveOAID(String oaid) {
        LogUtils.dToFile(TAG, "写OAID " + oaid + " 到sp");
        LocalKVDataStore.put("v6_oaid", oaid);
    }


    /**
     * Generates an id, emits it, then writes it to the key-value store and the file.
     */
    private void readDeviceUUID(ObservableEmitter<String> emitter) {
        deviceId = wrapUUID();
        emitter.onNext(deviceId);
        writeFileUUid(deviceId);
    }

    /**
     * 封装获取uuid
     *
     * @return
     */
    private String wrapUUID() {
        String tempUUID = "";

        // An empty hash or any exception while reading hardware addresses falls back to
        // UUID.randomUUID, so the returned value is never null or empty.
        try {
            tempUUID = creatUUIDFromDevice();
            if (TextUtils.isEmpty(tempUUID)) {
                LogUtils.dToFile(TAG, "UUID 随机生成");
                tempUUID = UUID.randomUUID().toString();
            } else {
                LogUtils.dToFile(TAG, "通过手机 mac 或蓝牙生成UUID" + tempUUID);
            }
        } catch (Exception e) {
            LogUtils.dToFile(TAG, "e UUID 随机生成");
            tempUUID = UUID.randomUUID().toString();
        }

        return tempUUID;
    }


    /**
     * 读取本地写入的UUID
     *
     * @return
     * @throws IOException
     */
    private String readLocalUUid() throws IOException {
        // The key-value store is checked first; a stored value that is not a String is treated as
        // missing.
        Object stored = LocalKVDataStore.get(SP_UUID, "");
        String uuid = stored instanceof String ? (String) stored : null;
        LogUtils.dToFile(TAG, "sp 读 uuid=" + uuid);

        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        // checkFileExist creates the folder and an empty file when absent, so on a first run this
        // reads an empty string, which the caller's isIllegalId check rejects; readFile returns
        // null on a read error.
        File file =  checkFileExist();
        uuid = readFile(file);
        LogUtils.dToFile(TAG, "sp 读 uuid=null  从文件读 --deviceId :  " + uuid);
        if (!TextUtils.isEmpty(uuid)) {
            // A value found only in the file is copied into the key-value store so the next read
            // stops at the store.
            LocalKVDataStore.put(SP_UUID, uuid);
        }
        return uuid;
    }

    /**
     * 写UUID文件 和 写SharedPreferences
     */
    private void writeFileUUid(String uuid) {

        LogUtils.dToFile(TAG, "写UUID " + uuid + " 到sp");
        // The store is written first, so the store keeps the value even when the file step below
        // fails; file errors are only printed.
        LocalKVDataStore.put(SP_UUID, uuid);

        try {
            File file = checkFileExist();
            writeFile(file, uuid);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File checkFileExist() throws IOException{

        String folderPath = getUUIDFloderPath();
        LogUtils.e(TAG, folderPath);
        File folder = new File(folderPath);

        if (!folder.exists()) {
            folder.mkdirs();
        }

        // The folder path already ends with a separator, so plain concatenation places the file
        // inside the folder.
        String filePath = folderPath + SD_UID_FILE_NAME;
        LogUtils.e(TAG, filePath);
        File file = new File(filePath);
        if (!file.exists()){
            file.createNewFile();
        }
        return file;
    }

    /**
     * The path is the package root from FileStoragePathConfig plus a .android folder, and it ends
     * in a separator so a file name can be appended directly.
     */
    public String getUUIDFloderPath() {
        return FileStoragePathConfig.getPackageRootFilePath() + ".android" + File.separator;
    }

    /**
     * 读取本地文件
     *
     * @return
     */
    private String readFile(File file) {
        BufferedSource source = null;
        try {
            source = Okio.buffer(Okio.source(file));
            // Reads the whole file as UTF-8; an IOException makes the method return null, and the
            // source is closed in every case.
            return source.readUtf8();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(source);
        }
        return null;
    }

    /**
     * 写入文件
     *
     * @param str
     */
    private void writeFile(File file, String str) {
        BufferedSink sink = null;
        try {
            // Opening the sink replaces the file's contents, so only the latest id is kept;
            // closing in finally flushes the buffered bytes to disk.
            sink = Okio.buffer(Okio.sink(file));
            LogUtils.dToFile(TAG, "写UUID " + str + " 到 file");
            sink.writeUtf8(str);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(sink);
        }
    }

    /**
     * Example: "00000000-0000-0000-0000-000000000000" becomes empty once dashes and zeros are
     * removed and is illegal, while "a0-1" leaves "a1" and is legal. The parameter shadows the
     * static field, so only the local copy is altered.
     */
    private boolean isIllegalId(String deviceId) {
        LogUtils.dToFile(TAG, "isIllegalId()---deviceId : " + deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            LogUtils.dToFile(TAG, "isIllegalId()---deviceId == null");
            return true;
        }
        deviceId = deviceId.replaceAll("-", "").replaceAll("0", "").trim();
        if (deviceId.length() < 1) {
            return true;
        }
        return false;
    }

    /**
     * Runtime exceptions from close are rethrown, while checked ones are swallowed.
     */
    public void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 通过手机信息生成uuid
     *
     * @return
     */
    private String creatUUIDFromDevice() {
        return getMacAddress();
    }

    /**
     * The Wi-Fi address comes first and the Bluetooth address second in the concatenated string,
     * which is then hashed with MD5Utils; if neither is found, the empty string is hashed and
     * wrapUUID's empty check decides what follows.
     */
    private String getMacAddress() {
        StringBuffer buffer = new StringBuffer();
        //wifi 地址
        String wifiMac = loadMACI();
        if (!TextUtils.isEmpty(wifiMac)) {
            LogUtils.dToFile(TAG, "mac 地址读取成功" + wifiMac);
            buffer.append(wifiMac);
        }

        String btMac = "";

        //蓝牙地址
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter != null) {
            btMac = defaultAdapter.getAddress();
            LogUtils.dToFile(TAG, "蓝牙 地址读取成功" + btMac);
            buffer.append(btMac);
        }


        String uuid = buffer.toString();
        if (!TextUtils.isEmpty(uuid)) {
            LogUtils.dToFile(TAG, "UUID 为 蓝牙 和mac 混合生成" + uuid);
        }

        return MD5Utils.encode(uuid);
    }


    /**
     * The Wi-Fi MAC cached in Provider is preferred; only when it is empty is the address read
     * from the interfaces and written back, even if that read is also empty.
     */
    private String loadMACI() {
        String str = Provider.readMACI();
        LogUtils.e(TAG, "macI地址2" + str);
        if (TextUtils.isEmpty(str)) {
            str = getMacI();
            LogUtils.e(TAG, "macI地址1" + str);
            Provider.writeMACI(str);
        }

        LogUtils.e(TAG, "pid=" + Process.myPid() + " tid=" + Process.myTid());
        LogUtils.e(TAG, "thread id= " + Thread.currentThread().getId() + " name=" + Thread.currentThread().getName());
        return str;
    }

    private void pushMACI() {
        String str = getMacI();
        LogUtils.e(TAG, "macI地址1" + str);

        Provider.writeMACI(str);
    }

    /**
     * Looks for the interface named wlan0, ignoring case, and formats its hardware address as
     * colon-separated hex without zero padding: bytes 0x0A and 0xFF give "a:ff". No such
     * interface, a null address or any exception yields an empty string.
     */
    private String getMacI() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(Integer.toHexString(b & 0xFF) + ":");
                }

                // Removes the trailing colon; the length guard covers a zero-length address.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 获取到设备的uuid后赋值
     */
    public interface onDeviceIdUpdateListener {

        /**
         * 设置 Uuid
         *
         * @param uuid
         */
        void onUpdateUUid(String uuid);
    }

}
