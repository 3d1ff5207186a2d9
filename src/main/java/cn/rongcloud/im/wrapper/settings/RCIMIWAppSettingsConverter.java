/*
 * Converts app settings between three shapes: the platform AppSettings, the wrapper
 * RCIMIWAppSettings and a string-keyed map. The three public convertAppSettings overloads are
 * picked by argument type (platform to wrapper, map to wrapper, wrapper to platform), while
 * convertAppSettingsToMap writes a wrapper object to a map. The read-receipt version is reached
 * through reflection and mapped by two private switch methods, one per direction. A reflective
 * failure falls back to UNKNOWN or to a default AppSettings instead of throwing.
 */
package cn.rongcloud.im.wrapper.settings;

import io.rong.imlib.ReadReceiptV2Manager;
import io.rong.imlib.model.AppSettings;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class RCIMIWAppSettingsConverter {

    /**
     * Speech-to-text and the modifiable minutes are read directly; null input returns the
     * all-default wrapper.
     */
    public static RCIMIWAppSettings convertAppSettings(AppSettings platformSettings) {
        if (platformSettings == null) {
            return new RCIMIWAppSettings();
        }
        RCIMIWAppSettings settings = new RCIMIWAppSettings();
        settings.setSpeechToTextEnable(platformSettings.isSpeechToTextEnable());
        settings.setMessageModifiableMinutes(platformSettings.getMessageModifiableMinutes());
        // The version getter is looked up by name at run time, so if AppSettings lacks it, or the
        // call or the cast fails, the catch sets UNKNOWN while the other two values already copied
        // are kept.
        try {
            // 先获取 Method 对象
            Method getReadReceiptVersion = AppSettings.class.getMethod("getReadReceiptVersion");
            ReadReceiptV2Manager.GroupReadReceiptVersion version = (ReadReceiptV2Manager.GroupReadReceiptVersion) getReadReceiptVersion.invoke(platformSettings);
            settings.setReadReceiptVersion(convertReadReceiptVersion(version));
        } catch (Exception e) {
            settings.setReadReceiptVersion(RCIMIWGroupReadReceiptVersion.UNKNOWN);
        }
        return settings;
    }

    /**
     * Only the V1, V2, V4 and V5 constants have counterparts; null and any other constant become
     * UNKNOWN.
     */
    private static RCIMIWGroupReadReceiptVersion convertReadReceiptVersion(ReadReceiptV2Manager.GroupReadReceiptVersion platformVersion) {
        if (platformVersion == null) {
            return RCIMIWGroupReadReceiptVersion.UNKNOWN;
        }
        switch (platformVersion) {
            case GROUP_READ_RECEIPT_V1:
                return RCIMIWGroupReadReceiptVersion.VERSION_1;
            case GROUP_READ_RECEIPT_V2:
                return RCIMIWGroupReadReceiptVersion.VERSION_2;
            case GROUP_READ_RECEIPT_V4:
                return RCIMIWGroupReadReceiptVersion.VERSION_4;
            case GROUP_READ_RECEIPT_V5:
                return RCIMIWGroupReadReceiptVersion.VERSION_5;
            default:
                return RCIMIWGroupReadReceiptVersion.UNKNOWN;
        }
    }

    /**
     * Only exact types are accepted: a Boolean for the flag and an Integer for each of the two
     * numbers. For example, a Long 5 under messageModifiableMinutes fails the instanceof check and
     * leaves the default 0, and a missing or mistyped version stays UNKNOWN.
     */
    public static RCIMIWAppSettings convertAppSettings(Map<String, Object> map) {
        if (map == null) {
            return new RCIMIWAppSettings();
        }
        RCIMIWAppSettings settings = new RCIMIWAppSettings();
        Object speechToTextEnable = map.get("speechToTextEnable");
        if (speechToTextEnable instanceof Boolean) {
            settings.setSpeechToTextEnable((boolean) speechToTextEnable);
        }
        Object messageModifiableMinutes = map.get("messageModifiableMinutes");
        if (messageModifiableMinutes instanceof Integer) {
            settings.setMessageModifiableMinutes((int) messageModifiableMinutes);
        }
        Object readReceiptVersion = map.get("readReceiptVersion");
        if (readReceiptVersion instanceof Integer) {
            settings.setReadReceiptVersion(RCIMIWGroupReadReceiptVersion.fromValue((int) readReceiptVersion));
        }
        return settings;
    }

    /**
     * Mirrors the method above in the opposite direction, mapping null and unmatched constants to
     * the platform UNKNOWN.
     */
    private static ReadReceiptV2Manager.GroupReadReceiptVersion convertReadReceiptVersion(RCIMIWGroupReadReceiptVersion readReceiptVersion) {
        if (readReceiptVersion == null) {
            return ReadReceiptV2Manager.GroupReadReceiptVersion.UNKNOWN;
        }
        switch (readReceiptVersion) {
            case VERSION_1:
                return ReadReceiptV2Manager.GroupReadReceiptVersion.GROUP_READ_RECEIPT_V1;
            case VERSION_2:
                return ReadReceiptV2Manager.GroupReadReceiptVersion.GROUP_READ_RECEIPT_V2;
            case VERSION_4:
                return ReadReceiptV2Manager.GroupReadReceiptVersion.GROUP_READ_RECEIPT_V4;
            case VERSION_5:
                return ReadReceiptV2Manager.GroupReadReceiptVersion.GROUP_READ_RECEIPT_V5;
            default:
                return ReadReceiptV2Manager.GroupReadReceiptVersion.UNKNOWN;
        }
    }

    public static AppSettings convertAppSettings(RCIMIWAppSettings settings) {
        if (settings == null) {
            return new AppSettings();
        }
        try {
            // The three-argument constructor is found by reflection; if it is absent or throws,
            // the catch returns a default AppSettings and all three values from settings are
            // dropped.
            Constructor<AppSettings> constructor = AppSettings.class.getConstructor(
                    boolean.class, // 第一个参数类型
                    int.class, // 第二个参数类型
                    ReadReceiptV2Manager.GroupReadReceiptVersion.class  // 第三个参数类型
            );
            return constructor.newInstance(
                    settings.isSpeechToTextEnable(),                       // 第一个参数
                    settings.getMessageModifiableMinutes(),                // 第二个参数
                    convertReadReceiptVersion(settings.getReadReceiptVersion()) // 第三个参数
            );
        } catch (Exception e) {
            return new AppSettings();
        }
    }

    /**
     * A null input gives an empty map rather than default values; otherwise the version is written
     * as its getValue() number under the same key the map-reading overload looks up.
     */
    public static Map<String, Object> convertAppSettingsToMap(RCIMIWAppSettings setting) {
        Map<String, Object> map = new HashMap<>();
        if (setting == null) {
            return map;
        }
        map.put("speechToTextEnable", setting.isSpeechToTextEnable());
        map.put("messageModifiableMinutes", setting.getMessageModifiableMinutes());
        map.put("readReceiptVersion", setting.getReadReceiptVersion().getValue());
        return map;
    }


}
