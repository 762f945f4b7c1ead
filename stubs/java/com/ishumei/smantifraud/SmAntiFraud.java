// Stands in for ShuMei's anti-fraud SDK (com.ishumei.smantifraud.SmAntiFraud), not served here.
// create() gives the device its id: a name-based UUID of the organisation and the Android id, so
// it stays the same on one device; before create() there is none.
package com.ishumei.smantifraud;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SmAntiFraud {

    private static String deviceId;

    public static class SmOption {
        private String organization;

        public void setOrganization(String organization) {
            this.organization = organization;
        }
    }

    public static synchronized void create(Context context, SmOption option) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = option.organization + ":" + androidId;
        deviceId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static synchronized String getDeviceId() {
        return deviceId;
    }
}
