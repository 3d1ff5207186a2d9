// Stand-in for the IM SDK's MessageContent: the base of every message content, encoded as bytes.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    public MessageContent() {}

    public MessageContent(byte[] data) {}

    public abstract byte[] encode();

    @Override
    public int describeContents() {
        return 0;
    }

    /** A content that writes no fields of its own is parcelled as its encoded bytes. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
