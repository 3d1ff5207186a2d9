// Stand-in for the IM SDK's CustomMessageType: whether a custom message carries a media file.
package io.rong.message.custommessage;

public enum CustomMessageType {
    NORMAL, MEDIA
}
