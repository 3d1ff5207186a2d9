package cn.rongcloud.im.wrapper.platform;

import cn.rongcloud.im.wrapper.messages.RCIMIWReferenceInfo;

import java.util.Map;

/**
 * Converts values that are sent to the platform side as maps.
 */
public class RCIMIWPlatformConverter {

    /**
     * The map that RCIMIWReferenceInfo's map constructor reads back; null gives null.
     */
    public static Map<String, Object> convertReferenceInfo(RCIMIWReferenceInfo referenceInfo) {
        return referenceInfo == null ? null : referenceInfo.toMap();
    }
}
