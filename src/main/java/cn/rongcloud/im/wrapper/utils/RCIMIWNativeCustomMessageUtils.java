/*
 * Registers custom message types with the IM SDK by reflectively calling non-public methods on the
 * RongCoreClientImpl instance. It also keeps two local maps, one for normal types and one for
 * media types, from each registered object name to its persistent flag's type value. The public
 * register methods call the reflective registration first and then record the name, and the
 * getters hand out copies of those maps. Factory methods build empty CustomMessageContent and
 * CustomMediaMessageContent objects, either through the no-arg constructor by reflection or
 * through the byte-array constructor with null.
 */
package cn.rongcloud.im.wrapper.utils;

import cn.rongcloud.im.wrapper.constants.RCIMIWNativeCustomMessagePersistentFlag;
import cn.rongcloud.im.wrapper.messages.RCIMIWMessageConverter;

import io.rong.imlib.RongCoreClientImpl;
import io.rong.imlib.model.CustomMessageInfo;
import io.rong.message.custommessage.CustomMediaMessageContent;
import io.rong.message.custommessage.CustomMessageContent;
import io.rong.message.custommessage.CustomMessageType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RCIMIWNativeCustomMessageUtils {
    /**
     * 注册自定义消息类型;
     *
     * @param objectName            消息类型标志。
     * @param persistentFlag        注册消息类型的存储策略，传入 {@link
     *     RCIMIWNativeCustomMessagePersistentFlag} 定义的枚举值。
     */
    public static void registerCustomMessageType(
            String objectName, RCIMIWNativeCustomMessagePersistentFlag persistentFlag) {
        // Exceptions from the reflective call are swallowed, so the name is recorded in customMsg
        // whether or not the SDK registration went through.
        registerCustomMessageType(objectName, persistentFlag, CustomMessageType.NORMAL);
        // Registering the same objectName again overwrites its earlier entry.
        customMsg.put(objectName, persistentFlag.getType());
    }

    /**
     * 通过反射向 SDK 注册自定义消息类型;
     *
     * @param objectName            消息类型标志。
     * @param persistentFlag        注册消息类型的存储策略，传入 {@link
     *     RCIMIWNativeCustomMessagePersistentFlag} 定义的枚举值。
     * @param type                  自定义消息的类别。
     */
    private static void registerCustomMessageType(
            String objectName,
            RCIMIWNativeCustomMessagePersistentFlag persistentFlag,
            CustomMessageType type) {
        // The flag is turned into the int form passed to the SDK before any reflection runs.
        int persistent =
                RCIMIWMessageConverter.covertNativeCustomMessagePersistent(persistentFlag);
        try {
            // The method is static, hence invoke(null); setAccessible is needed because it is not
            // public.
            Method getInstanceMethod =
                    RongCoreClientImpl.class.getDeclaredMethod("getInstanceForInterior");
            getInstanceMethod.setAccessible(true);
            Object instance = getInstanceMethod.invoke(null);
            // getDeclaredMethod on the runtime class only finds a method declared in that exact
            // class, not an inherited one.
            Class<?> clazz = instance.getClass();

            Method method =
                    clazz.getDeclaredMethod(
                            "registerCustomMessageTypeForInterior",
                            String.class,
                            int.class,
                            CustomMessageType.class);
            method.setAccessible(true);

            // Any failure in lookup or invocation lands in the empty catch below, so the caller
            // gets no signal.
            method.invoke(instance, objectName, persistent, type);

        } catch (Exception ignored) {

        }
    }

    /**
     * Keyed by objectName, valued with persistentFlag.getType(); filled only by the two public
     * register methods and never cleared here.
     */
    private static Map<String, Integer> customMsg = new HashMap<>();
    private static Map<String, Integer> customMediaMsg = new HashMap<>();

    public static CustomMediaMessageContent createCustomMediaMessageContentInstance() {
        CustomMediaMessageContent instance = null;
        try {
            Constructor<CustomMediaMessageContent> constructor =
                    CustomMediaMessageContent.class.getDeclaredConstructor();
            // No setAccessible is applied, so this succeeds only when the constructor is
            // reachable; otherwise instance stays null and the byte-array fallback is used.
            instance = constructor.newInstance();
        } catch (Exception e) {
        }
        return instance == null ? createCustomMediaMessageContentInstance2() : instance;
    }

    public static CustomMediaMessageContent createCustomMediaMessageContentInstance2() {

        // The cast picks the byte[] constructor overload for the null argument.
        return new CustomMediaMessageContent((byte[]) null);
    }

    public static CustomMessageContent createCustomMessageContentInstance() {
        CustomMessageContent instance = null;
        try {
            Constructor<CustomMessageContent> constructor =
                    CustomMessageContent.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            // Unlike the media variant, there is no fallback, so this method returns null if
            // reflection fails.
            instance = constructor.newInstance();
        } catch (Exception e) {
        }
        return instance;
    }

    public static CustomMessageContent createCustomMessageContentInstance2() {

        return new CustomMessageContent((byte[]) null);
    }

    public static Map<String, Integer> getCustomMediaMsg() {
        // Returns a copy, so callers can read the registry but cannot change it.
        return new HashMap(customMediaMsg);
    }

    public static Map<String, Integer> getCustomMsg() {
        return new HashMap(customMsg);
    }

    /**
     * 注册自定义媒体消息类型,仅用于自定义媒体消息;
     *
     * @param objectName            消息类型标志。
     * @param persistentFlag        注册消息类型的存储策略，传入 {@link
     *     RCIMIWNativeCustomMessagePersistentFlag} 定义的枚举值。
     */
    public static void registerCustomMediaMessageType(
            String objectName, RCIMIWNativeCustomMessagePersistentFlag persistentFlag) {
        // Same reflective path as normal types, but tagged MEDIA and recorded in customMediaMsg
        // instead.
        registerCustomMessageType(objectName, persistentFlag, CustomMessageType.MEDIA);
        customMediaMsg.put(objectName, persistentFlag.getType());
    }

    /**
     * 注册CustomMessageInfo列表;
     *
     * @param customMessageInfoList     CustomMessageInfo 列表。
     */
    public static void registerCustomMessageTypeList(List<CustomMessageInfo> customMessageInfoList) {
        // Hands the whole list to the SDK in one reflective call; neither local map is updated, so
        // getCustomMsg and getCustomMediaMsg do not reflect these types.
        try {
            // 获取RongCoreClientImpl的实例
            Method getInstanceMethod =
                    RongCoreClientImpl.class.getDeclaredMethod("getInstanceForInterior");
            getInstanceMethod.setAccessible(true);
            Object instance = getInstanceMethod.invoke(null);

            // 获取目标参数类型方法
            Class<?> clazz = instance.getClass();
            Method method =
                    clazz.getDeclaredMethod(
                            "registerCustomMessageInfoListForInterior", List.class);
            method.setAccessible(true);

            method.invoke(instance, customMessageInfoList);

        } catch (Exception e) {
        }
    }
}
