/*
 * Runs the IM wrapper's converters from main and prints each stage, so their output can be read
 * side by side. A group info goes from map to wrapper, to native, to wrapper again and back to a
 * map. Two native subscribe events become wrappers and then maps, and those maps are turned back
 * into wrappers and maps again. Last, a custom object name is registered, every registered custom
 * type is listed, and a message using the new name is converted to its map form. Maps are printed
 * through TreeMap, so their keys appear sorted and lines can be compared regardless of HashMap
 * iteration order.
 */
package cn.rongcloud.im.wrapper;

import cn.rongcloud.im.wrapper.constants.RCIMIWNativeCustomMessagePersistentFlag;
import cn.rongcloud.im.wrapper.group.RCIMIWGroupConverter;
import cn.rongcloud.im.wrapper.group.RCIMIWGroupInfo;
import cn.rongcloud.im.wrapper.messages.RCIMIWMessageConverter;
import cn.rongcloud.im.wrapper.subscribeevent.RCIMIWSubscribeEvent;
import cn.rongcloud.im.wrapper.subscribeevent.RCIMIWSubscribeEventConverter;
import cn.rongcloud.im.wrapper.utils.RCIMIWNativeCustomMessageUtils;

import io.rong.imlib.RongCoreClientImpl;
import io.rong.imlib.model.CustomMessageInfo;
import io.rong.imlib.model.GroupInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.SubscribeEvent;
import io.rong.message.custommessage.CustomMessageContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The IM wrapper's converters at work: a group info, subscribe events and a native custom message.
 * Run: mvn -q -B test-compile exec:java -Drun.class=cn.rongcloud.im.wrapper.IMWrapperExample
 */
public class IMWrapperExample {
    public static void main(String[] args) {
        Map<String, Object> groupMap = new HashMap<>();
        groupMap.put("groupId", "g1");
        groupMap.put("groupName", "Hikers");
        groupMap.put("notice", "Saturday 8:00");
        // The extension profile is a mutable HashMap copy rather than the immutable Map.of result.
        groupMap.put("extProfile", new HashMap<>(Map.of("city", "Graz")));
        groupMap.put("joinPermission", 1);
        groupMap.put("invitePermission", 2);
        // The map overload builds the wrapper. The wrapper and native overloads below convert
        // between the other forms.
        RCIMIWGroupInfo groupInfo = RCIMIWGroupConverter.convertGroupInfo(groupMap);
        System.out.println("group map:      " + new TreeMap<>(groupMap));
        System.out.println("group wrapper:  " + groupInfo.getGroupName() + " join=" + groupInfo.getJoinPermission()
                + " invite=" + groupInfo.getInvitePermission());
        GroupInfo nativeGroup = RCIMIWGroupConverter.convertGroupInfo(groupInfo);
        System.out.println("group native:   " + nativeGroup.getGroupName() + " join=" + nativeGroup.getJoinPermission()
                + " invite=" + nativeGroup.getInvitePermission() + " ext=" + nativeGroup.getExtProfile());
        // The whole round trip is printed so it can be set against the first "group map" line.
        System.out.println("group map back: " + new TreeMap<>(
                RCIMIWGroupConverter.convertGroupInfoToMap(RCIMIWGroupConverter.convertGroupInfo(nativeGroup))));

        List<SubscribeEvent> nativeEvents = Arrays.asList(
                new SubscribeEvent("u1", SubscribeEvent.SubscribeType.ONLINE_STATUS, SubscribeEvent.OperationType.SUBSCRIBE, 1700L, 60),
                new SubscribeEvent(null, SubscribeEvent.SubscribeType.USER_PROFILE, SubscribeEvent.OperationType.UNSUBSCRIBE, 1800L, 0));
        List<RCIMIWSubscribeEvent> events = RCIMIWSubscribeEventConverter.convertFromNativeSubscribeEvents(nativeEvents);
        List<Map<String, Object>> eventMaps = RCIMIWSubscribeEventConverter.convertSubscribeEventListToMaps(events);
        System.out.println("events to maps:   " + sorted(eventMaps));
        // Maps to wrappers and back to maps, to compare with the line printed just before.
        System.out.println("events from maps: " + sorted(RCIMIWSubscribeEventConverter.convertSubscribeEventListToMaps(
                RCIMIWSubscribeEventConverter.convertSubscribeEventListFromMaps(eventMaps))));

        RCIMIWNativeCustomMessageUtils.registerCustomMessageType("app:card", RCIMIWNativeCustomMessagePersistentFlag.COUNTED);
        // The loop lists every registered custom type, not only "app:card".
        for (CustomMessageInfo info : RongCoreClientImpl.getCustomMessages()) {
            System.out.println("registered: " + info.getObjectName() + " flag=" + info.getPersistentFlag() + " " + info.getType());
        }
        CustomMessageContent content = RCIMIWNativeCustomMessageUtils.createCustomMessageContentInstance();
        content.setObjectName("app:card");
        content.setFields(new HashMap<>(Map.of("title", "Trail map", "stars", 5)));
        content.setSearchableWord(List.of("trail"));
        Message message = new Message();
        message.setContent(content);
        // The content's object name and fields appear in the printed wrapper map.
        System.out.println("custom message map: " + new TreeMap<>(RCIMIWMessageConverter.convertMessage(message).toMap()));
    }

    /**
     * Copies each map into a TreeMap so printing orders its keys. The input list and maps are left
     * unchanged.
     */
    private static List<Map<String, Object>> sorted(List<Map<String, Object>> maps) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> map : maps) {
            result.add(new TreeMap<>(map));
        }
        return result;
    }
}
