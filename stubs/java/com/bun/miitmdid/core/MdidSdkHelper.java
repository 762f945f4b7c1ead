// Stands in for the MSA OAID SDK's entry (com.bun.miitmdid.core.MdidSdkHelper), not served here.
// The device's ad ids come from the Android id: OAID, VAID and AAID are name-based UUIDs of it;
// with no Android id the OAID is all zeros, as on a device with ad tracking limited. Answers
// through the listener before returning 1008614 ("result comes through the listener").
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {

    private static final int INIT_INFO_RESULT_DELAY = 1008614;
    private static final String ZERO_ID = "00000000-0000-0000-0000-000000000000";

    public static int InitSdk(Context cxt, boolean isLogOn, IIdentifierListener listener) {
        final String androidId = Settings.Secure.getString(cxt.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String packageName = cxt.getPackageName();
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return TextUtils.isEmpty(androidId) ? ZERO_ID : id("oaid:" + androidId);
            }

            @Override
            public String getVAID() {
                return id("vaid:" + packageName + androidId);
            }

            @Override
            public String getAAID() {
                return id("aaid:" + packageName + androidId);
            }
        });
        return INIT_INFO_RESULT_DELAY;
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
