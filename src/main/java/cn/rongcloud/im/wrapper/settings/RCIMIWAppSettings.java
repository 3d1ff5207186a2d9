/*
 * Holds app-level settings: whether speech-to-text is enabled, how many minutes a message stays
 * modifiable, and the group read-receipt version. It is a plain mutable holder that
 * RCIMIWAppSettingsConverter fills from platform settings or a map and turns back into either
 * form.
 */
package cn.rongcloud.im.wrapper.settings;

public class RCIMIWAppSettings {

    /**
     * 语音转文字开关
     */
    private boolean speechToTextEnable;

    /**
     * 可修改消息时间 单位：分钟
     */
    private int messageModifiableMinutes;

    /**
     * 群已读功能版本
     */
    private RCIMIWGroupReadReceiptVersion readReceiptVersion;


    /**
     * The defaults are off, 0 minutes and UNKNOWN, which is also what the converter returns for
     * null input.
     */
    public RCIMIWAppSettings() {
        this.speechToTextEnable = false;
        this.messageModifiableMinutes = 0;
        this.readReceiptVersion = RCIMIWGroupReadReceiptVersion.UNKNOWN;
    }

    /**
     * 构造方法
     *
     * @param speechToTextEnable     是否开启语音消息转文字功能
     * @param messageModifiableMinutes 消息可修改时长 单位：分钟
     * @param readReceiptVersion             App群已读功能版本
     */
    public RCIMIWAppSettings(boolean speechToTextEnable, int messageModifiableMinutes, RCIMIWGroupReadReceiptVersion readReceiptVersion) {
        // Values are stored as given, with no range check on the minutes and no null check on the
        // version.
        this.speechToTextEnable = speechToTextEnable;
        this.messageModifiableMinutes = messageModifiableMinutes;
        this.readReceiptVersion = readReceiptVersion;
    }

    public int getMessageModifiableMinutes() {
        return messageModifiableMinutes;
    }

    public RCIMIWGroupReadReceiptVersion getReadReceiptVersion() {
        return readReceiptVersion;
    }

    public boolean isSpeechToTextEnable() {
        return speechToTextEnable;
    }

    public void setMessageModifiableMinutes(int messageModifiableMinutes) {
        this.messageModifiableMinutes = messageModifiableMinutes;
    }

    public void setReadReceiptVersion(RCIMIWGroupReadReceiptVersion readReceiptVersion) {
        this.readReceiptVersion = readReceiptVersion;
    }

    public void setSpeechToTextEnable(boolean speechToTextEnable) {
        this.speechToTextEnable = speechToTextEnable;
    }
}
