package cn.rongcloud.im.wrapper.settings;

/**
 * Version of an app's group read receipts. There is no version 3.
 */
public enum RCIMIWGroupReadReceiptVersion {
    UNKNOWN(0),
    VERSION_1(1),
    VERSION_2(2),
    VERSION_4(4),
    VERSION_5(5);

    private final int value;

    RCIMIWGroupReadReceiptVersion(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown number gives UNKNOWN instead of throwing.
     */
    public static RCIMIWGroupReadReceiptVersion fromValue(int value) {
        for (RCIMIWGroupReadReceiptVersion version : RCIMIWGroupReadReceiptVersion.values()) {
            if (version.value == value) {
                return version;
            }
        }
        return UNKNOWN;
    }
}
