// Stand-in for RongCloud IM's ParcelUtils (not served here): reads back a string written with
// Parcel.writeString.
package io.rong.common;

import android.os.Parcel;

public final class ParcelUtils {
    private ParcelUtils() {
    }

    public static String readFromParcel(Parcel in) {
        return in.readString();
    }
}
