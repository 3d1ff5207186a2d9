// Stand-in for the IM SDK's MessageContent: the base of every message content, encoded as bytes.
package io.rong.imlib.model;

public abstract class MessageContent {
    public MessageContent() {}

    public MessageContent(byte[] data) {}

    public abstract byte[] encode();
}
