/*
 * Converts subscription data between three forms: native IMLib subscribe objects, wrapper RCIMIW
 * objects, and Maps keyed by field name with enums stored as integer codes. Native events come in
 * through the convertFromNative methods, which replace null user IDs with an empty string and null
 * or unknown enum values with a fallback constant, so their output always carries non-null enums.
 * The ToMap methods call getValue on those enums without a null check and depend on that. Requests
 * go out through convertToNativeSubscribeEventRequest, and the FromMap methods rebuild wrapper
 * objects from Maps. List helpers apply the single-item methods in order and, apart from the
 * detail-to-Map list, drop null results.
 */
package cn.rongcloud.im.wrapper.subscribeevent;

import cn.rongcloud.im.wrapper.userprofile.RCIMIWUserProfileConverter;

import io.rong.imlib.model.SubscribeEvent;
import io.rong.imlib.model.SubscribeEventRequest;
import io.rong.imlib.model.SubscribeInfoEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/// 订阅事件转换类，用于在 Wrapper 对象、Map 与原生 IMLib 对象之间进行转换
public class RCIMIWSubscribeEventConverter {

    /**
     * Native SubscribeEvent.Platform 转 RCIMIWPlatform
     *
     * @param nativePlatform Native 平台枚举
     * @return RCIMIWPlatform 枚举
     */
    public static RCIMIWPlatform convertFromNativePlatform(
            SubscribeEvent.Platform nativePlatform) {
        if (nativePlatform == null) {
            return RCIMIWPlatform.OTHER;
        }

        // Platform_Other has no case of its own and reaches OTHER through the default branch, as
        // null does above.
        switch (nativePlatform) {
            case Platform_iOS:
                return RCIMIWPlatform.IOS;
            case Platform_Android:
                return RCIMIWPlatform.ANDROID;
            case Platform_Web:
                return RCIMIWPlatform.WEB;
            case Platform_PC:
                return RCIMIWPlatform.PC;
            case Platform_MiniWeb:
                return RCIMIWPlatform.MINIWEB;
            case Platform_HarmonyOS:
                return RCIMIWPlatform.HARMONYOS;
            default:
                return RCIMIWPlatform.OTHER;
        }
    }

    /**
     * Native SubscribeEvent.SubscribeType 转 RCIMIWSubscribeType
     *
     * @param nativeSubscribeType Native 订阅类型枚举
     * @return RCIMIWSubscribeType 枚举
     */
    public static RCIMIWSubscribeType convertFromNativeSubscribeType(
            SubscribeEvent.SubscribeType nativeSubscribeType) {
        if (nativeSubscribeType == null) {
            return RCIMIWSubscribeType.INVALID;
        }

        // The four named types map by name. Null and any other native constant become INVALID.
        switch (nativeSubscribeType) {
            case ONLINE_STATUS:
                return RCIMIWSubscribeType.ONLINE_STATUS;
            case USER_PROFILE:
                return RCIMIWSubscribeType.USER_PROFILE;
            case FRIEND_ONLINE_STATUS:
                return RCIMIWSubscribeType.FRIEND_ONLINE_STATUS;
            case FRIEND_USER_PROFILE:
                return RCIMIWSubscribeType.FRIEND_USER_PROFILE;
            default:
                return RCIMIWSubscribeType.INVALID;
        }
    }

    /**
     * Native SubscribeEvent.SubscribeType 转 int
     *
     * @param nativeSubscribeType Native 订阅类型枚举
     * @return int 值
     */
    public static int convertFromNativeSubscribeTypeToInt(
            SubscribeEvent.SubscribeType nativeSubscribeType) {
        // Null input still yields a number here, namely INVALID's code, because
        // convertFromNativeSubscribeType never returns null.
        return convertFromNativeSubscribeType(nativeSubscribeType).getValue();
    }

    /**
     * Native SubscribeEvent 转 RCIMIWSubscribeEvent
     *
     * @param nativeEvent Native 订阅事件对象
     * @return RCIMIWSubscribeEvent 对象
     */
    public static RCIMIWSubscribeEvent convertFromNativeSubscribeEvent(
            SubscribeEvent nativeEvent) {
        if (nativeEvent == null) {
            return null;
        }

        RCIMIWSubscribeEvent subscribeEvent = new RCIMIWSubscribeEvent();
        // A missing native ID becomes the empty string, so the wrapper event's user ID is never
        // null.
        subscribeEvent.setUserId(nativeEvent.getUserId() != null ? nativeEvent.getUserId() : "");
        subscribeEvent.setSubscribeType(
                convertFromNativeSubscribeType(nativeEvent.getSubscribeType()));
        subscribeEvent.setOperationType(
                convertFromNativeOperationType(nativeEvent.getOperationType()));
        subscribeEvent.setSubscribeTime(nativeEvent.getSubscribeTime());
        subscribeEvent.setExpiry(nativeEvent.getExpiry());

        return subscribeEvent;
    }

    /**
     * Native SubscribeEvent 列表转换为 RCIMIWSubscribeEvent 列表
     *
     * @param nativeEvents Native 事件列表
     * @return RCIMIWSubscribeEvent 列表
     */
    public static List<RCIMIWSubscribeEvent> convertFromNativeSubscribeEvents(
            List<SubscribeEvent> nativeEvents) {
        if (nativeEvents == null) {
            return null;
        }

        List<RCIMIWSubscribeEvent> arrayList = new ArrayList<>();
        // Order is kept and null entries are skipped, so a list of three with one null yields two
        // events.
        for (SubscribeEvent nativeEvent : nativeEvents) {
            RCIMIWSubscribeEvent event = convertFromNativeSubscribeEvent(nativeEvent);
            if (event != null) {
                arrayList.add(event);
            }
        }

        return arrayList;
    }

    /**
     * Native SubscribeEvent.OperationType 转 RCIMIWSubscribeOperationType
     *
     * @param nativeOperationType Native 操作类型枚举
     * @return RCIMIWSubscribeOperationType 枚举
     */
    public static RCIMIWSubscribeOperationType convertFromNativeOperationType(
            SubscribeEvent.OperationType nativeOperationType) {
        if (nativeOperationType == null) {
            return RCIMIWSubscribeOperationType.SUBSCRIBE;
        }

        // Only UNSUBSCRIBE is kept as such; every other constant falls back to SUBSCRIBE.
        switch (nativeOperationType) {
            case SUBSCRIBE:
                return RCIMIWSubscribeOperationType.SUBSCRIBE;
            case UNSUBSCRIBE:
                return RCIMIWSubscribeOperationType.UNSUBSCRIBE;
            default:
                return RCIMIWSubscribeOperationType.SUBSCRIBE;
        }
    }

    /**
     * Native SubscribeEvent.OperationType 转 int
     *
     * @param nativeOperationType Native 操作类型枚举
     * @return int 值
     */
    public static int convertFromNativeOperationTypeToInt(
            SubscribeEvent.OperationType nativeOperationType) {
        // Null input yields SUBSCRIBE's code, since the enum conversion never returns null.
        return convertFromNativeOperationType(nativeOperationType).getValue();
    }

    /**
     * int 转 Native SubscribeEvent.SubscribeType
     *
     * @param value int 值
     * @return Native 订阅类型枚举
     */
    public static SubscribeEvent.SubscribeType convertIntToNativeSubscribeType(int value) {
        // The code goes through the wrapper enum first. If valueOf resolves it to INVALID or to
        // null, the result is ONLINE_STATUS rather than a failure.
        return convertToNativeSubscribeType(RCIMIWSubscribeType.valueOf(value));
    }

    /**
     * int 转 Native SubscribeEvent.OperationType
     *
     * @param value int 值
     * @return Native 操作类型枚举
     */
    public static SubscribeEvent.OperationType convertIntToNativeOperationType(int value) {
        // valueOf is applied first, and the switch in convertToNativeOperationType then decides
        // between the two native values.
        return convertToNativeOperationType(RCIMIWSubscribeOperationType.valueOf(value));
    }

    /**
     * RCIMIWSubscribeType 转 Native SubscribeEvent.SubscribeType
     *
     * @param wrapperSubscribeType 订阅类型枚举
     * @return Native 订阅类型枚举
     */
    public static SubscribeEvent.SubscribeType convertToNativeSubscribeType(
            RCIMIWSubscribeType wrapperSubscribeType) {
        if (wrapperSubscribeType == null) {
            return SubscribeEvent.SubscribeType.ONLINE_STATUS;
        }

        // INVALID maps to ONLINE_STATUS like null does, so a wrapper value never produces an
        // invalid native type. For example, convertFromNativeSubscribeType(null) gives INVALID,
        // and passing that back here gives ONLINE_STATUS, so INVALID does not survive a round
        // trip.
        switch (wrapperSubscribeType) {
            case ONLINE_STATUS:
                return SubscribeEvent.SubscribeType.ONLINE_STATUS;
            case USER_PROFILE:
                return SubscribeEvent.SubscribeType.USER_PROFILE;
            case FRIEND_ONLINE_STATUS:
                return SubscribeEvent.SubscribeType.FRIEND_ONLINE_STATUS;
            case FRIEND_USER_PROFILE:
                return SubscribeEvent.SubscribeType.FRIEND_USER_PROFILE;
            case INVALID:
                return SubscribeEvent.SubscribeType.ONLINE_STATUS;
            default:
                return SubscribeEvent.SubscribeType.ONLINE_STATUS;
        }
    }

    /**
     * RCIMIWSubscribeOperationType 转 Native SubscribeEvent.OperationType
     *
     * @param wrapperOperationType 操作类型枚举
     * @return Native 操作类型枚举
     */
    public static SubscribeEvent.OperationType convertToNativeOperationType(
            RCIMIWSubscribeOperationType wrapperOperationType) {
        // A null operation type maps to SUBSCRIBE, mirroring convertFromNativeOperationType.
        if (wrapperOperationType == null) {
            return SubscribeEvent.OperationType.SUBSCRIBE;
        }

        // UNSUBSCRIBE is the only value that maps to something other than SUBSCRIBE.
        switch (wrapperOperationType) {
            case UNSUBSCRIBE:
                return SubscribeEvent.OperationType.UNSUBSCRIBE;
            case SUBSCRIBE:
            default:
                return SubscribeEvent.OperationType.SUBSCRIBE;
        }
    }

    /**
     * RCIMIWPlatform 转 Native SubscribeEvent.Platform
     *
     * @param wrapperPlatform 平台枚举
     * @return Native 平台枚举
     */
    public static SubscribeEvent.Platform convertToNativePlatform(RCIMIWPlatform wrapperPlatform) {
        if (wrapperPlatform == null) {
            return SubscribeEvent.Platform.Platform_Other;
        }

        // Each of the seven wrapper constants maps to the native constant that
        // convertFromNativePlatform maps back to it, so every platform survives a round trip.
        switch (wrapperPlatform) {
            case IOS:
                return SubscribeEvent.Platform.Platform_iOS;
            case ANDROID:
                return SubscribeEvent.Platform.Platform_Android;
            case WEB:
                return SubscribeEvent.Platform.Platform_Web;
            case PC:
                return SubscribeEvent.Platform.Platform_PC;
            case MINIWEB:
                return SubscribeEvent.Platform.Platform_MiniWeb;
            case HARMONYOS:
                return SubscribeEvent.Platform.Platform_HarmonyOS;
            case OTHER:
                return SubscribeEvent.Platform.Platform_Other;
            default:
                return SubscribeEvent.Platform.Platform_Other;
        }
    }

    /**
     * RCIMIWSubscribeEventRequest 转 Native SubscribeEventRequest
     *
     * @param wrapperRequest 请求对象
     * @return Native 请求对象
     */
    public static SubscribeEventRequest convertToNativeSubscribeEventRequest(
            RCIMIWSubscribeEventRequest wrapperRequest) {
        if (wrapperRequest == null) {
            return null;
        }

        // The constructor is chosen by which request fields are usable. With userIds ["a","b"] and
        // expiry 3600, all three values go to native. With expiry 0 or negative, the expiry is
        // dropped. With userIds null, only the type is sent, even if expiry is positive. An empty
        // but non-null list still takes a list constructor.
        SubscribeEvent.SubscribeType nativeSubscribeType =
                convertToNativeSubscribeType(wrapperRequest.getSubscribeType());

        if (wrapperRequest.getUserIds() != null && wrapperRequest.getExpiry() > 0) {
            // 批量添加用户订阅，并传入过期时间
            return new SubscribeEventRequest(
                    nativeSubscribeType, wrapperRequest.getExpiry(), wrapperRequest.getUserIds());
        } else if (wrapperRequest.getUserIds() != null) {
            // 批量添加用户订阅
            return new SubscribeEventRequest(nativeSubscribeType, wrapperRequest.getUserIds());
        } else {
            // 仅指定订阅类型
            return new SubscribeEventRequest(nativeSubscribeType);
        }
    }

    /**
     * Native SubscribeInfoEvent 转 RCIMIWSubscribeInfoEvent
     *
     * @param nativeEvent Native 订阅信息事件对象
     * @return RCIMIWSubscribeInfoEvent 对象
     */
    public static RCIMIWSubscribeInfoEvent convertFromNativeSubscribeInfoEvent(
            SubscribeInfoEvent nativeEvent) {
        if (nativeEvent == null) {
            return null;
        }

        RCIMIWSubscribeInfoEvent subscribeInfoEvent = new RCIMIWSubscribeInfoEvent();
        subscribeInfoEvent.setUserId(nativeEvent.getUserId() != null ? nativeEvent.getUserId() : "");
        subscribeInfoEvent.setSubscribeType(
                convertFromNativeSubscribeType(nativeEvent.getSubscribeType()));
        subscribeInfoEvent.setSubscribeTime(nativeEvent.getSubscribeTime());
        subscribeInfoEvent.setExpiry(nativeEvent.getExpiry());
        // Null native details stay null rather than becoming an empty list, because the list
        // converter returns null for null input.
        subscribeInfoEvent.setDetails(
                convertFromNativeSubscribeEventDetails(nativeEvent.getDetails()));

        // The profile is set only when present, so a missing native profile leaves the wrapper's
        // field untouched.
        if (nativeEvent.getUserProfile() != null) {
            subscribeInfoEvent.setUserProfile(
                    RCIMIWUserProfileConverter.convertFromNativeUserProfile(
                            nativeEvent.getUserProfile()));
        }

        return subscribeInfoEvent;
    }

    /**
     * RCIMIWSubscribeInfoEvent 转 Map
     *
     * @param wrapperEvent Wrapper 订阅信息事件对象
     * @return Map
     */
    public static Map<String, Object> convertSubscribeInfoEventToMap(RCIMIWSubscribeInfoEvent wrapperEvent) {
        if (wrapperEvent == null) {
            return null;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("userId", wrapperEvent.getUserId() != null ? wrapperEvent.getUserId() : "");
        // The subscribe type must be non-null here, since getValue is called on it directly.
        // Events from convertFromNativeSubscribeInfoEvent always meet this, because their type is
        // never null.
        map.put("subscribeType", wrapperEvent.getSubscribeType().getValue());
        map.put("subscribeTime", wrapperEvent.getSubscribeTime());
        map.put("expiry", wrapperEvent.getExpiry());
        // Null details give a null value, not an empty list. Each detail map carries platform as
        // its integer code.
        map.put("details", convertSubscribeEventDetailsToMap(wrapperEvent.getDetails()));
        map.put(
                "userProfile",
                RCIMIWUserProfileConverter.convertUserProfileToMap(
                        wrapperEvent.getUserProfile()));

        return map;
    }

    /**
     * Native SubscribeEventDetail 列表转换为 RCIMIWSubscribeEventDetail 列表
     *
     * @param nativeDetails Native 详情列表
     * @return RCIMIWSubscribeEventDetail 列表
     */
    public static List<RCIMIWSubscribeEventDetail> convertFromNativeSubscribeEventDetails(
            List<SubscribeInfoEvent.SubscribeEventDetail> nativeDetails) {
        if (nativeDetails == null) {
            return null;
        }

        List<RCIMIWSubscribeEventDetail> arrayList = new ArrayList<>();
        // Same order-keeping and null-skipping rule as the other native list converters.
        for (SubscribeInfoEvent.SubscribeEventDetail nativeDetail : nativeDetails) {
            RCIMIWSubscribeEventDetail detail =
                    convertFromNativeSubscribeEventDetail(nativeDetail);
            if (detail != null) {
                arrayList.add(detail);
            }
        }

        return arrayList;
    }

    /**
     * Native SubscribeEventDetail 转 RCIMIWSubscribeEventDetail
     *
     * @param nativeDetail Native 详情对象
     * @return RCIMIWSubscribeEventDetail 对象
     */
    public static RCIMIWSubscribeEventDetail convertFromNativeSubscribeEventDetail(
            SubscribeInfoEvent.SubscribeEventDetail nativeDetail) {
        if (nativeDetail == null) {
            return null;
        }

        RCIMIWSubscribeEventDetail detail = new RCIMIWSubscribeEventDetail();
        detail.setEventValue(nativeDetail.getEventValue());
        detail.setChangeTime(nativeDetail.getChangeTime());
        // A null native platform becomes OTHER, so platform is never null in the result, which
        // convertSubscribeEventDetailToMap needs.
        detail.setPlatform(convertFromNativePlatform(nativeDetail.getPlatform()));

        return detail;
    }

    /**
     * Native SubscribeInfoEvent 列表转换为 RCIMIWSubscribeInfoEvent 列表
     * @param nativeEvents Native 订阅信息事件列表
     * @return RCIMIWSubscribeInfoEvent 列表
     */
    public static List<RCIMIWSubscribeInfoEvent> convertFromNativeSubscribeInfoEvents(
            List<SubscribeInfoEvent> nativeEvents) {
        if (nativeEvents == null) {
            return null;
        }

        List<RCIMIWSubscribeInfoEvent> arrayList = new ArrayList<>();
        for (SubscribeInfoEvent nativeEvent : nativeEvents) {
            RCIMIWSubscribeInfoEvent event =
                    convertFromNativeSubscribeInfoEvent(nativeEvent);
            if (event != null) {
                arrayList.add(event);
            }
        }

        return arrayList;
    }

    /**
     * RCIMIWSubscribeEvent 转 Native SubscribeEvent，不支持该转换，始终返回 null
     *
     * @param subscribeEvent Wrapper 订阅事件对象
     * @return null
     */
    public static SubscribeEvent convertToNativeSubscribeEvent(RCIMIWSubscribeEvent subscribeEvent) {
        return null;
    }

    /**
     * Rebuilds a wrapper event from a Map using the same keys that convertSubscribeEventToMap
     * writes. Only exact boxed types are accepted for the numeric fields.
     */
    public static RCIMIWSubscribeEvent convertSubscribeEventFromMap(Map<String, Object> params) {
        if (params == null) {
            return null;
        }

        RCIMIWSubscribeEvent subscribeEvent = new RCIMIWSubscribeEvent();
        // Unlike the native converter, a missing userId stays null here. A non-String value throws
        // ClassCastException.
        subscribeEvent.setUserId((String) params.get("userId"));
        Object subscribeTypeObject = params.get("subscribeType");
        // Only an Integer code is accepted, so a Long such as 1L, or a missing key, gives INVALID.
        subscribeEvent.setSubscribeType(
                subscribeTypeObject instanceof Integer
                        ? RCIMIWSubscribeType.valueOf((Integer) subscribeTypeObject)
                        : RCIMIWSubscribeType.INVALID);

        Object operationTypeObject = params.get("operationType");
        // A missing or non-Integer operationType gives SUBSCRIBE, the same fallback the native
        // conversion uses.
        subscribeEvent.setOperationType(
                operationTypeObject instanceof Integer
                        ? RCIMIWSubscribeOperationType.valueOf((Integer) operationTypeObject)
                        : RCIMIWSubscribeOperationType.SUBSCRIBE);

        Object subscribeTimeObject = params.get("subscribeTime");
        // Only a Long counts, so a time stored as an Integer is skipped and the setter is not
        // called.
        if (subscribeTimeObject instanceof Long) {
            subscribeEvent.setSubscribeTime((Long) subscribeTimeObject);
        }

        Object expiryObject = params.get("expiry");
        // Only an Integer counts, so an expiry stored as a Long is skipped.
        if (expiryObject instanceof Integer) {
            subscribeEvent.setExpiry((Integer) expiryObject);
        }

        return subscribeEvent;
    }

    /// 将 RCIMIWSubscribeEvent 对象转换为 Map
    /// @param subscribeEvent RCIMIWSubscribeEvent 对象
    /// @return Map
    public static Map<String, Object> convertSubscribeEventToMap(RCIMIWSubscribeEvent subscribeEvent) {
        if (subscribeEvent == null) {
            return null;
        }

        Map<String, Object>  params = new HashMap<>();

        // A null user ID is written as the empty string. Both enum fields must be non-null, since
        // getValue is called on them directly; events from convertFromNativeSubscribeEvent always
        // have both set.
        params.put("userId", subscribeEvent.getUserId() != null ? subscribeEvent.getUserId() : "");
        params.put("subscribeType", subscribeEvent.getSubscribeType().getValue());
        params.put("operationType", subscribeEvent.getOperationType().getValue());
        params.put("subscribeTime", subscribeEvent.getSubscribeTime());
        params.put("expiry", subscribeEvent.getExpiry());

        return params;
    }

    public static List<RCIMIWSubscribeEvent> convertSubscribeEventListFromMaps(List<Map<String, Object>> maps) {
        if (maps == null) {
            return null;
        }

        List<RCIMIWSubscribeEvent> subscribeEvents = new ArrayList<>();
        // Null maps in the list give null from convertSubscribeEventFromMap and are dropped, so
        // the result may be shorter than the input.
        for (Map<String, Object> map : maps) {
            RCIMIWSubscribeEvent subscribeEvent = convertSubscribeEventFromMap(map);
            if (subscribeEvent != null) {
                subscribeEvents.add(subscribeEvent);
            }
        }
        return subscribeEvents;
    }

    public static List<Map<String, Object>> convertSubscribeEventListToMaps(
            List<RCIMIWSubscribeEvent> subscribeEvents) {
        if (subscribeEvents == null) {
            return null;
        }

        List<Map<String, Object>> arrayList = new ArrayList<>();

        // Null events give null maps, which are left out, so the output may be shorter than the
        // input.
        for (RCIMIWSubscribeEvent subscribeEvent : subscribeEvents) {
            Map<String, Object> map = convertSubscribeEventToMap(subscribeEvent);
            if (map != null) {
                arrayList.add(map);
            }
        }

        return arrayList;
    }

    public static RCIMIWSubscribeEventRequest convertSubscribeEventRequestFromMap(Map<String, Object> map) {
        if (map == null) {
            return null;
        }

        Object subscribeTypeObject = map.get("subscribeType");
        // Starts from INVALID so that a missing or non-Integer subscribeType still yields a
        // request. convertToNativeSubscribeEventRequest later turns INVALID into ONLINE_STATUS.
        RCIMIWSubscribeType subscribeEventType = RCIMIWSubscribeType.INVALID;
        if (subscribeTypeObject instanceof Integer) {
            subscribeEventType = RCIMIWSubscribeType.valueOf((Integer) subscribeTypeObject);
        }
        RCIMIWSubscribeEventRequest rcimiwSubscribeEventRequest = new RCIMIWSubscribeEventRequest(subscribeEventType);

        Object expiryObject = map.get("expiry");
        // Expiry is set only when stored as an Integer; a Long expiry is ignored.
        if (expiryObject instanceof Integer) {
            rcimiwSubscribeEventRequest.setExpiry((Integer) expiryObject);
        }

        Object userIds = map.get("userIds");
        // Any List is accepted, and the element type is not checked here. A missing or non-List
        // value leaves userIds unset.
        if (userIds instanceof List) {
            rcimiwSubscribeEventRequest.setUserIds((List<String>) userIds);
        }

        return rcimiwSubscribeEventRequest;
    }

    // Wrapper 到 Map 的转换
    public static Map<String, Object> convertSubscribeEventRequestToMap(
            RCIMIWSubscribeEventRequest iwSubscribeEventRequest) {
        if (iwSubscribeEventRequest == null) {
            return null;
        }

        Map<String, Object> map = new HashMap<>();
        // getValue is called without a null check, so the request's subscribe type must be set
        // before this is called.
        map.put("subscribeType", iwSubscribeEventRequest.getSubscribeType().getValue());
        map.put("expiry", iwSubscribeEventRequest.getExpiry());
        map.put("userIds", iwSubscribeEventRequest.getUserIds());

        return map;
    }

    /**
     * Map 转 RCIMIWSubscribeEventDetail
     *
     * @param map 源 Map
     * @return RCIMIWSubscribeEventDetail 对象
     */
    public static RCIMIWSubscribeEventDetail convertSubscribeEventDetailFromMap(
            Map<String, Object> map) {
        if (map == null) {
            return null;
        }

        RCIMIWSubscribeEventDetail detail = new RCIMIWSubscribeEventDetail();
        // eventValue and changeTime are cast directly, so a value of another type, such as a Long
        // eventValue, throws ClassCastException.
        detail.setEventValue((Integer) map.get("eventValue"));
        detail.setChangeTime((Long) map.get("changeTime"));
        // 平台可能是 convertSubscribeEventDetailToMap 写入的整数值
        Object platformObject = map.get("platform");
        // An Integer code goes through RCIMIWPlatform.valueOf, so 2 gives ANDROID and an unknown 9
        // gives OTHER. Any other value is cast to the native enum, where null becomes OTHER and
        // another type, such as a String, throws ClassCastException.
        if (platformObject instanceof Integer) {
            detail.setPlatform(RCIMIWPlatform.valueOf((Integer) platformObject));
        } else {
            detail.setPlatform(
                    convertFromNativePlatform(
                            (SubscribeEvent.Platform) platformObject));
        }

        return detail;
    }

    /**
     * RCIMIWSubscribeEventDetail 转 Map
     *
     * @param detail Wrapper 详情对象
     * @return Map
     */
    public static Map<String, Object> convertSubscribeEventDetailToMap(
            RCIMIWSubscribeEventDetail detail) {
        if (detail == null) {
            return null;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("eventValue", detail.getEventValue());
        map.put("changeTime", detail.getChangeTime());
        // The platform must be non-null here. Details from convertFromNativeSubscribeEventDetail
        // always have one.
        map.put("platform", detail.getPlatform().getValue());

        return map;
    }

    /**
     * Map 列表转换为 RCIMIWSubscribeEventDetail 列表
     *
     * @param maps 源 Map 列表
     * @return RCIMIWSubscribeEventDetail 列表
     */
    public static List<RCIMIWSubscribeEventDetail> convertSubscribeEventDetailsFromMap(
            List<Map<String, Object>> maps) {
        if (maps == null) {
            return null;
        }

        List<RCIMIWSubscribeEventDetail> arrayList = new ArrayList<>();
        // Null maps are dropped, so the result may be shorter than the input.
        for (Map<String, Object> map : maps) {
            RCIMIWSubscribeEventDetail detail = convertSubscribeEventDetailFromMap(map);
            if (detail != null) {
                arrayList.add(detail);
            }
        }

        return arrayList;
    }

    /**
     * RCIMIWSubscribeEventDetail 列表转换为 Map 列表
     *
     * @param details Wrapper 详情列表
     * @return List< Map >
     */
    public static List<Map<String, Object>> convertSubscribeEventDetailsToMap(
            List<RCIMIWSubscribeEventDetail> details) {
        if (details == null) {
            return null;
        }

        List<Map<String, Object>> arrayList = new ArrayList<>();
        // Unlike the other list helpers, this one keeps null details as null entries, so the
        // output always has the same size as the input.
        for (RCIMIWSubscribeEventDetail detail : details) {
            arrayList.add(convertSubscribeEventDetailToMap(detail));
        }

        return arrayList;
    }

    /**
     * Map 转 RCIMIWSubscribeInfoEvent
     *
     * @param map 源 Map
     * @return RCIMIWSubscribeInfoEvent 对象
     */
    public static RCIMIWSubscribeInfoEvent convertSubscribeInfoEventFromMap(
            Map<String, Object> map) {
        if (map == null) {
            return null;
        }

        RCIMIWSubscribeInfoEvent subscribeInfoEvent = new RCIMIWSubscribeInfoEvent();
        // userId and the later subscribeTime, expiry and details values are cast without type
        // checks, so a value of the wrong type throws ClassCastException. Only subscribeType falls
        // back, to INVALID.
        subscribeInfoEvent.setUserId((String) map.get("userId"));
        Object subscribeTypeObject = map.get("subscribeType");
        subscribeInfoEvent.setSubscribeType(
                subscribeTypeObject instanceof Integer
                        ? RCIMIWSubscribeType.valueOf((Integer) subscribeTypeObject)
                        : RCIMIWSubscribeType.INVALID);

        subscribeInfoEvent.setSubscribeTime((Long) map.get("subscribeTime"));
        subscribeInfoEvent.setExpiry((Integer) map.get("expiry"));
        // A missing details key gives null details, not an empty list.
        subscribeInfoEvent.setDetails(
                convertSubscribeEventDetailsFromMap(
                        (List<Map<String, Object>>) map.get("details")));

        subscribeInfoEvent.setUserProfile(
                RCIMIWUserProfileConverter.convertUserProfileFromMap(
                        (Map<String, Object>) map.get("userProfile")));

        return subscribeInfoEvent;
    }
}
