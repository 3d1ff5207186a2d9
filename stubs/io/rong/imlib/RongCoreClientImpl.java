// Stand-in for the IM SDK's core client: it only keeps the custom message types registered with it.
package io.rong.imlib;

import io.rong.imlib.model.CustomMessageInfo;
import io.rong.message.custommessage.CustomMessageType;

import java.util.ArrayList;
import java.util.List;

public class RongCoreClientImpl {
    private static final RongCoreClientImpl INSTANCE = new RongCoreClientImpl();

    private final List<CustomMessageInfo> customMessages = new ArrayList<>();

    private static RongCoreClientImpl getInstanceForInterior() {
        return INSTANCE;
    }

    private void registerCustomMessageTypeForInterior(String objectName, int persistentFlag, CustomMessageType type) {
        customMessages.add(new CustomMessageInfo(objectName, persistentFlag, type));
    }

    private void registerCustomMessageInfoListForInterior(List<CustomMessageInfo> infoList) {
        customMessages.addAll(infoList);
    }

    /** The types registered so far, oldest first. */
    public static List<CustomMessageInfo> getCustomMessages() {
        return new ArrayList<>(INSTANCE.customMessages);
    }
}
