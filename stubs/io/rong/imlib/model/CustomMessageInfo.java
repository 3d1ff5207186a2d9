// Stand-in for the IM SDK's CustomMessageInfo: a custom message type to register, as plain data.
package io.rong.imlib.model;

import io.rong.message.custommessage.CustomMessageType;

public class CustomMessageInfo {
    private final String objectName;
    private final int persistentFlag;
    private final CustomMessageType type;

    public CustomMessageInfo(String objectName, int persistentFlag, CustomMessageType type) {
        this.objectName = objectName;
        this.persistentFlag = persistentFlag;
        this.type = type;
    }

    public String getObjectName() {
        return objectName;
    }

    public int getPersistentFlag() {
        return persistentFlag;
    }

    public CustomMessageType getType() {
        return type;
    }
}
