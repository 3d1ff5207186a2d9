// Stand-in for the IM SDK's MessageContent: the base of every message content, encoded as bytes.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    public MessageContent() {}

    public MessageContent(byte[] data) {}

    public abstract byte[] encode();

    /** Contents that do not write their own fields are parcelled as their encoded bytes. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
