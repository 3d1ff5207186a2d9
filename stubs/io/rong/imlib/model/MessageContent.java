// Stand-in for the IM SDK's MessageContent: the base of every message content, encoded as bytes.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    public MessageContent() {}

    public MessageContent(byte[] data) {}

    public abstract byte[] encode();
}
