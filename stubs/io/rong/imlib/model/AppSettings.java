// Stand-in for the IM SDK's AppSettings: the server-side settings of an app, as plain data.
package io.rong.imlib.model;

import io.rong.imlib.ReadReceiptV2Manager.GroupReadReceiptVersion;

public class AppSettings {
    private boolean speechToTextEnable;
    private int messageModifiableMinutes;
    private GroupReadReceiptVersion readReceiptVersion = GroupReadReceiptVersion.UNKNOWN;

    public AppSettings() {}

    public AppSettings(boolean speechToTextEnable, int messageModifiableMinutes, GroupReadReceiptVersion readReceiptVersion) {
        this.speechToTextEnable = speechToTextEnable;
        this.messageModifiableMinutes = messageModifiableMinutes;
        this.readReceiptVersion = readReceiptVersion;
    }

    public boolean isSpeechToTextEnable() {
        return speechToTextEnable;
    }

    public int getMessageModifiableMinutes() {
        return messageModifiableMinutes;
    }

    public GroupReadReceiptVersion getReadReceiptVersion() {
        return readReceiptVersion;
    }
}
