/*
 * Asks the MIIT MDID SDK for the device's OAID and reports the outcome to an AppIdsUpdater: the
 * OAID when the SDK supplies a non-empty one, otherwise a no-support call. getDeviceIds first
 * starts a three-second timer, then initialises the SDK with this object as its listener, and the
 * SDK's answer arrives through OnSupport. The timer callback and the main OnSupport path both hold
 * this object's monitor while they call the updater. They then dispose the timer and clear the
 * listener, so a later arrival finds no listener and is dropped.
 */
package cn.v6.v6library.utils.device;

import android.content.Context;
import android.text.TextUtils;

import cn.v6.v6library.utils.LogUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * OAID获取
 */
public class MiitHelper implements IIdentifierListener {

    /**
     * Set to null by releaseDeviceIdDisposable after a result is delivered; each callback checks
     * it for null before using it.
     */
    private AppIdsUpdater _listener;

    /**
     * Handle to the three-second timeout timer, used to cancel it once a result is in.
     */
    private Disposable deviceIdDisposable;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    /**
     * Disposes the timer and drops the listener together, and only while the timer is still live;
     * being synchronized, it can run inside the monitor that its callers already hold.
     */
    private synchronized void releaseDeviceIdDisposable() {
        if (null != deviceIdDisposable && !deviceIdDisposable.isDisposed()) {
            deviceIdDisposable.dispose();
            _listener = null;
        }
    }

    /**
     * 获取 OAID
     *
     * @param cxt
     */
    public void getDeviceIds(Context cxt) {
        // The timer is set up before InitSdk, so a result delivered during that call can cancel
        // it; after 3000 ms with no result, the listener is told the id is unsupported.
        deviceIdDisposable = Observable.timer(3000, TimeUnit.MILLISECONDS).observeOn(Schedulers.io()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // Same monitor as OnSupport, so the listener gets only one of the two results.
                synchronized (MiitHelper.this) {
                    if (null != _listener) {
                        _listener.OnNoSupported();
                    }
                    releaseDeviceIdDisposable();
                }
            }
        });
        int nres = initSdk(cxt);
        // 1008614: the SDK delivers the result later through OnSupport
        if (nres != 1008614) {
            // Any other return code is reported at once as no support, and the timer is cancelled.
            if (_listener != null) {
                _listener.OnNoSupported();
                releaseDeviceIdDisposable();
            }
        }
        LogUtils.wToFile("MiitHelper", "getDeviceIds---->nres==" + nres);
    }


    private int initSdk(Context cxt) {
        // Registers this object as the SDK listener, so results come back through OnSupport.
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    /**
     * 读取oaid.
     *
     * @param isSupport
     * @param _supplier
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        LogUtils.wToFile("MiitHelper", "OnSupport---->isSupport==" + isSupport);
        LogUtils.wToFile("MiitHelper", "OnSupport---->_supplier==" + _supplier);
        // A missing supplier is reported as no support.
        if (_supplier == null) {
            if (null != _listener) {
                _listener.OnNoSupported();
                releaseDeviceIdDisposable();
            }
            return;
        }
        // VAID and AAID are read only for the log text; only the OAID is passed on.
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();

        StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(isSupport ? "true" : "false").append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaid).append("\n");
        builder.append("AAID: ").append(aaid).append("\n");
        String idstext = builder.toString();
        LogUtils.wToFile("MiitHelper", "OnSupport---->idstext==" + idstext);

        synchronized (this) {
            if (null != _listener) {
                // provide for invoker
                if (!TextUtils.isEmpty(oaid)) {
                    _listener.OnIdsAvalid(oaid);
                } else {
                    _listener.OnNoSupported();
                }
                releaseDeviceIdDisposable();
            }
        }

    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);

        void OnNoSupported();
    }
}
