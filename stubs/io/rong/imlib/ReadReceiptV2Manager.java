// Stand-in for the IM SDK's ReadReceiptV2Manager: only its group read receipt versions.
package io.rong.imlib;

public class ReadReceiptV2Manager {
    public enum GroupReadReceiptVersion {
        UNKNOWN, GROUP_READ_RECEIPT_V1, GROUP_READ_RECEIPT_V2, GROUP_READ_RECEIPT_V4, GROUP_READ_RECEIPT_V5
    }
}
