// Stand-in for RongCloud IM's MessageContent (not served here): the base of a message body that
// encodes itself to bytes and travels in a Parcel.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    public abstract byte[] encode();
}
