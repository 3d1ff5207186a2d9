/*
 * Moves combined (merged-forward) messages between the wrapper's RCIMIWCombineV2Message and the
 * native CombineV2Message. Going native, convertToNative turns each RCIMIWCombineMsgInfo into a
 * plain map and creates the native object through a reflective obtainWithMessages call with an
 * empty Message list. It then writes the maps into the native private messages list and sets
 * msgNum and jsonMsgKey, also by reflection. Going back, convertFromNative and
 * extractMsgListFromNative read that private list and rebuild RCIMIWCombineMsgInfo items
 * leniently. buildMessageFromCombineInfoWithFullMap separately turns one inner item into a full
 * native Message through RCIMIWMessageConverter. Reflection failures are logged or swallowed and
 * come out as null, false or empty results rather than exceptions.
 */
package cn.rongcloud.im.wrapper.messages;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.rongcloud.im.wrapper.utils.RCWrapperLog;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CombineV2Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RCIMIWCombineV2Converter
 *
 * @description 合并转发消息转换器，支持对 CombineV2Message 中 messages 字段进行 toMap 转换
 */
public class RCIMIWCombineV2Converter {

    /**
     * 通过 RCIMIWCombineMsgInfo 的 content（完整消息 Map）构建消息，经 RCIMIWMessageConverter 转为 Native Message。
     *
     * @param msgInfo 含 fromUserId、targetId、timestamp、objectName、content 的合并消息信息
     * @return 构建后的消息对象，失败返回 null
     */
    public static Message buildMessageFromCombineInfoWithFullMap(RCIMIWCombineMsgInfo msgInfo) {
        // msgInfo must be non-null: it is read before the try block, so a null argument throws
        // instead of returning null.
        Map<String, Object> wrapperMap = msgInfo.getContent();
        if (wrapperMap == null || wrapperMap.isEmpty()) {
            return null;
        }

        try {
            // 复制 content，保留完整的 Map 结构（包括可能存在的 objectName）
            Map<String, Object> messageMap = new HashMap<>(wrapperMap);

            // content 中没有 objectName 时，补充 msgInfo 的 objectName
            if (!messageMap.containsKey("objectName") && msgInfo.getObjectName() != null) {
                messageMap.put("objectName", msgInfo.getObjectName());
            }

            // 使用 convertMessage 方法，对不同类型的消息进行对应处理
            RCIMIWMessage wrapperMessage = RCIMIWMessageConverter.convertMessage(messageMap);
            if (wrapperMessage == null) {
                return null;
            }

            // 使用 RCIMIWMessageConverter.convertMessage 方法，将 wrapperMessage 转换为 io.rong.imlib.model.Message 类型
            Message nativeMessage = RCIMIWMessageConverter.convertMessage(wrapperMessage);
            if (nativeMessage == null || nativeMessage.getContent() == null) {
                return null;
            }

            return nativeMessage;
        } catch (Exception e) {
            // Any exception from either conversion is logged under combine_build_message and
            // turned into null, so callers see a failure only as a null return.
            RCWrapperLog.logE(
                    "combine_build_message",
                    "msg",
                    "exception: " + e.getClass().getSimpleName() + " " + e.getMessage());
            return null;
        }
    }

    /**
     * 从 wrapper 的合并消息列表构建 List&lt;Map&lt;String, Object&gt;&gt;，跳过无法构建的项。
     *
     * @param rcimiwCombineMsgList 合并转发消息列表
     * @return 消息 Map 列表
     */
    private static List<Map<String, Object>> buildMessageMapsForNative(
            List<RCIMIWCombineMsgInfo> rcimiwCombineMsgList) {
        // Returns a new list even for null or empty input, and drops items that
        // buildSingleMessageMap rejects, so the result can be shorter than the input.
        // convertToNative compares the two sizes to detect a list in which every item was invalid.
        List<Map<String, Object>> maps = new ArrayList<>();
        if (rcimiwCombineMsgList == null || rcimiwCombineMsgList.isEmpty()) {
            return maps;
        }
        for (RCIMIWCombineMsgInfo msgInfo : rcimiwCombineMsgList) {
            Map<String, Object> map = buildSingleMessageMap(msgInfo);
            if (map != null) {
                maps.add(map);
            }
        }
        return maps;
    }

    /**
     * 构建单条消息 Map。
     *
     * @param msgInfo 合并消息信息
     * @return 带 objectName 和 content 的 Map，无法构建时返回 null
     */
    private static Map<String, Object> buildSingleMessageMap(RCIMIWCombineMsgInfo msgInfo) {
        // An item is rejected when it is null, when its content is null or empty, or when its
        // objectName is null or empty. fromUserId and targetId may still be null.
        if (msgInfo == null || msgInfo.getContent() == null || msgInfo.getContent().isEmpty()) {
            return null;
        }
        if (TextUtils.isEmpty(msgInfo.getObjectName())) {
            return null;
        }

        // The content map is stored by reference rather than copied, so the resulting map shares
        // it with msgInfo. The timestamp is boxed as a Long.
        Map<String, Object> map = new HashMap<>();
        map.put("fromUserId", msgInfo.getFromUserId());
        map.put("targetId", msgInfo.getTargetId());
        map.put("timestamp", msgInfo.getTimestamp());
        map.put("objectName", msgInfo.getObjectName());
        map.put("content", msgInfo.getContent());
        return map;
    }

    /**
     * 将 native CombineV2Message 转为 wrapper 的 RCIMIWCombineV2Message。
     *
     * @param nativeMsg native CombineV2Message
     * @return 转换后的 RCIMIWCombineV2Message
     */
    public static RCIMIWCombineV2Message convertFromNative(CombineV2Message nativeMsg) {
        // The native content is wrapped in a fresh Message so the RCIMIWCombineV2Message(Message)
        // constructor can read it. The wrapper's base fields therefore come from a Message that
        // carries nothing but this content.
        Message message = new Message();
        message.setContent(nativeMsg);
        RCIMIWCombineV2Message wrapperMessage = new RCIMIWCombineV2Message(message);
        // The list is extracted here whether or not jsonMsgKey is set. A non-empty native list
        // replaces the empty placeholder the constructor leaves when a key exists; an empty
        // extraction leaves the constructor's msgList as it is.
        List<RCIMIWCombineMsgInfo> messages = RCIMIWCombineV2Converter.extractMsgListFromNative(nativeMsg);
        if (messages != null && !messages.isEmpty()) {
            wrapperMessage.setMsgList(messages);
        }
        // jsonMsgKey, local, remote and msgNum are copied from the native message again. local and
        // remote are set only when the native URI is present.
        wrapperMessage.setJsonMsgKey(nativeMsg.getJsonMsgKey());
        if (nativeMsg.getLocalPath() != null) {
            wrapperMessage.local = nativeMsg.getLocalPath().toString();
        }
        if (nativeMsg.getMediaUrl() != null) {
            wrapperMessage.remote = nativeMsg.getMediaUrl().toString();
        }
        wrapperMessage.setMsgNum(nativeMsg.getMsgNum());
        return wrapperMessage;
    }

    /** 从 Message 外层 Map 解析出 RCIMIWCombineMsgInfo。getContent 即为内层消息 Map。 */
    private static RCIMIWCombineMsgInfo convertMessageMapToCombineMsgInfo(Map<String, Object> map) {
        // Lenient counterpart of RCIMIWCombineMsgInfo(Map): each value is kept only if it has the
        // expected type and becomes null otherwise, so a malformed entry does not throw. Null is
        // returned only for a null or empty map.
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<String, Object> content =
                map.get("content") instanceof Map ? (Map<String, Object>) map.get("content") : null;
        String objectName = map.get("objectName") instanceof String ? (String) map.get("objectName") : null;

        RCIMIWCombineMsgInfo msgInfo = new RCIMIWCombineMsgInfo();
        msgInfo.setFromUserId(map.get("fromUserId") instanceof String ? (String) map.get("fromUserId") : null);
        msgInfo.setTargetId(map.get("targetId") instanceof String ? (String) map.get("targetId") : null);
        // A missing or non-numeric timestamp leaves the default 0. Any boxed number is narrowed to
        // long, so an Integer 1000 becomes 1000L.
        Object timestamp = map.get("timestamp");
        if (timestamp instanceof Number) {
            msgInfo.setTimestamp(((Number) timestamp).longValue());
        }
        msgInfo.setObjectName(objectName);
        msgInfo.setContent(content);
        return msgInfo;
    }

    /**
     * 将当前 wrapper 的 RCIMIWCombineV2Message 转为 native CombineV2Message。
     * <p>
     * 使用 native {@code obtainWithMessages(Context, ConversationType, nameList, summaryList, messages)} 创建，其中 messages
     * 为空的 Message 列表；再按 {@link #buildMessageMapsForNative} 设置内部
     * messages，并设置 msgNum、jsonMsgKey。当 msgList 有内容但转换后为空时返回 null。
     *
     * @param context 上下文，用于创建 CombineV2Message
     * @param combineMessage 原始消息对象
     * @return native CombineV2Message，转换失败、或 obtainWithMessages 失败、或 msgList
     *     有内容但消息列表无效时返回 null
     */
    public static CombineV2Message convertToNative(
            Context context, RCIMIWCombineV2Message combineMessage) {
        if (combineMessage == null) {
            return null;
        }
        boolean jsonKeyEmpty = TextUtils.isEmpty(combineMessage.getJsonMsgKey());
        // 转换消息列表
        List<Map<String, Object>> messageMaps =
                buildMessageMapsForNative(combineMessage.getMsgList());
        // msgList had items but buildSingleMessageMap rejected every one. For example, two items
        // that both have an empty objectName give zero maps and a null result.
        if (combineMessage.getMsgList() != null
                && !combineMessage.getMsgList().isEmpty()
                && messageMaps.isEmpty()) {
            RCWrapperLog.logParamsError("combine_to_native", "message list invalid");
            return null;
        }
        // With no valid maps, the message proceeds only if a jsonMsgKey is present; an empty list
        // together with an empty key fails.
        if (messageMaps.isEmpty() && jsonKeyEmpty) {
            RCWrapperLog.logParamsError(
                    "combine_to_native", "message list empty and no jsonMsgKey");
            return null;
        }

        // The stored integer is mapped back to the native conversation type through the library's
        // setValue.
        Conversation.ConversationType conversationType =
                Conversation.ConversationType.setValue(
                        combineMessage.getCombineConversationType());

        // The native factory receives an empty Message list. The inner messages are written
        // afterwards as maps, not as Message objects.
        ArrayList<Message> messages = new ArrayList<>();
        CombineV2Message combineV2Message =
                obtainWithMessages(
                        context,
                        conversationType,
                        combineMessage.getNameList(),
                        combineMessage.getSummaryList(),
                        messages);

        if (combineV2Message == null) {
            RCWrapperLog.logParamsError("combine_to_native", "obtainWithMessages failed");
            return null;
        }

        // setMessagesToNative is skipped when there are no maps, which here means the jsonMsgKey
        // path. In that case the native list stays whatever obtainWithMessages produced.
        boolean setMessagesOk =
                messageMaps.isEmpty() || setMessagesToNative(combineV2Message, messageMaps);
        if (!setMessagesOk) {
            RCWrapperLog.logParamsError("combine_to_native", "set messages failed");
            return null;
        }

        // An explicit positive msgNum wins over the count of maps: msgNum 0 with 3 valid maps
        // gives 3, and msgNum 5 with 3 maps gives 5. When the result is 0, the setter is not
        // called at all.
        int msgNum =
                combineMessage.getMsgNum() > 0 ? combineMessage.getMsgNum() : messageMaps.size();
        if (msgNum > 0) {
            try {
                // The setter is found with getDeclaredMethod on the runtime class and made
                // accessible. Any reflection failure is ignored, leaving the native object's own
                // count.
                Method setMsgNum = combineV2Message.getClass().getDeclaredMethod("setMsgNum", int.class);
                setMsgNum.setAccessible(true);
                setMsgNum.invoke(combineV2Message, msgNum);
            } catch (Exception ignored) {
            }
        }
        if (!jsonKeyEmpty) {
            // The key is written both through the reflective setter and as the native name.
            // setName runs even when the reflective call failed.
            try {
                Method setJsonMsgKey =
                        combineV2Message.getClass().getDeclaredMethod("setJsonMsgKey", String.class);
                setJsonMsgKey.setAccessible(true);
                setJsonMsgKey.invoke(combineV2Message, combineMessage.getJsonMsgKey());
            } catch (Exception ignored) {
            }
            combineV2Message.setName(combineMessage.getJsonMsgKey());
        }
        // local and remote are parsed with Uri.parse only when non-null; a null leaves the native
        // value untouched.
        if (combineMessage.getLocal() != null) {
            combineV2Message.setLocalPath(Uri.parse(combineMessage.getLocal()));
        }
        if (combineMessage.getRemote() != null) {
            combineV2Message.setMediaUrl(Uri.parse(combineMessage.getRemote()));
        }
        return combineV2Message;
    }

    /**
     * Always returns a new, non-null list. Null or empty maps are dropped, and a native message
     * whose list cannot be read yields an empty list.
     */
    public static List<RCIMIWCombineMsgInfo> extractMsgListFromNative(CombineV2Message nativeMsg) {
        List<Map<String, Object>> messageMaps = getMessagesFromNative(nativeMsg);
        if (messageMaps == null || messageMaps.isEmpty()) {
            return new ArrayList<>();
        }
        List<RCIMIWCombineMsgInfo> messages = new ArrayList<>();
        for (Map<String, Object> map : messageMaps) {
            RCIMIWCombineMsgInfo msgInfo = convertMessageMapToCombineMsgInfo(map);
            if (msgInfo != null) {
                messages.add(msgInfo);
            }
        }
        return messages;
    }

    /**
     * 从 native CombineV2Message 读取内部 messages 列表（反射）。
     *
     * @param nativeMsg native CombineV2Message
     * @return messages 内层 Map 列表，无字段或非 List 时返回空列表
     */
    private static List<Map<String, Object>> getMessagesFromNative(CombineV2Message nativeMsg) {
        try {
            // getDeclaredField looks only at fields declared by the runtime class itself, so the
            // lookup relies on that exact class holding messages. A null nativeMsg throws here and
            // ends in the catch, giving an empty list.
            Field messagesField = nativeMsg.getClass().getDeclaredField("messages");
            messagesField.setAccessible(true);
            Object value = messagesField.get(nativeMsg);
            if (value instanceof List) {
                // The field's own list is returned, not a copy, and its elements are assumed to be
                // maps. The cast is unchecked, so a wrong element type surfaces only when a caller
                // reads that element.
                return (List<Map<String, Object>>) value;
            }
        } catch (Exception e) {
            RCWrapperLog.logE(
                    "combine_get_messages",
                    "msg",
                    "exception: " + e.getClass().getSimpleName() + " " + e.getMessage());
        }
        return new ArrayList<>();
    }

    /**
     * 将 JSONArray 转为 List，并对每个元素中的 JSONObject/JSONArray 做递归转换。
     *
     * @param array 待转换的 JSONArray
     * @return 元素均为 Map/List/原始类型的 List
     */
    private static List<Object> jsonArrayToList(JSONArray array) {
        List<Object> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                Object value = array.get(i);
                if (value instanceof JSONObject) {
                    value = jsonObjectToMap((JSONObject) value);
                } else if (value instanceof JSONArray) {
                    value = jsonArrayToList((JSONArray) value);
                } else if (value == JSONObject.NULL) {
                    list.add(null);
                    continue;
                }
                list.add(value);
            }
        } catch (JSONException ignored) {
        }
        return list;
    }

    /**
     * 将 JSONObject 转为 Map，并对每个 value 中的 JSONObject/JSONArray 做递归转换。
     *
     * @param obj 待转换的 JSONObject
     * @return 值均为 Map/List/原始类型的 Map
     */
    private static Map<String, Object> jsonObjectToMap(JSONObject obj) {
        Map<String, Object> map = new HashMap<>();
        if (obj == null) {
            return map;
        }
        try {
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = obj.get(key);
                if (value instanceof JSONObject) {
                    value = jsonObjectToMap((JSONObject) value);
                } else if (value instanceof JSONArray) {
                    value = jsonArrayToList((JSONArray) value);
                } else if (value == JSONObject.NULL) {
                    map.put(key, null);
                    continue;
                }
                map.put(key, value);
            }
        } catch (JSONException ignored) {
        }
        return map;
    }

    /**
     * 通过反射调用 native CombineV2Message.obtainWithMessages 创建实例。
     */
    public static CombineV2Message obtainWithMessages(
            Context context,
            Conversation.ConversationType type,
            List<String> nameLists,
            List<String> summaryLists,
            List<Message> imMessages) {
        try {
            // The method is looked up by its exact five-parameter signature and called with a null
            // receiver as a static method. A missing method, an access failure or an exception
            // thrown inside it is logged, and null is returned.
            Method m =
                    CombineV2Message.class.getDeclaredMethod(
                            "obtainWithMessages",
                            Context.class,
                            Conversation.ConversationType.class,
                            List.class,
                            List.class,
                            List.class);
            m.setAccessible(true);
            return (CombineV2Message)
                    m.invoke(null, context, type, nameLists, summaryLists, imMessages);
        } catch (Exception e) {
            RCWrapperLog.logE(
                    "combine_obtain_messages",
                    "msg",
                    "exception: " + e.getClass().getSimpleName() + " " + e.getMessage());
            return null;
        }
    }

    /**
     * 将消息 Map 列表写入 native CombineV2Message 的 messages 字段（反射）。 优先通过 setMessages(List)
     * 方法设置；失败时直接写字段。
     *
     * @param nativeMsg native CombineV2Message
     * @param messageMaps 消息 Map 列表（每项含 objectName、content 等）
     * @return 是否设置成功
     */
    private static boolean setMessagesToNative(
            CombineV2Message nativeMsg, List<Map<String, Object>> messageMaps) {
        // Tries two ways in order: the setMessages(List) method, whose failure is ignored, then a
        // direct write to the messages field. It returns true when either succeeds, and false only
        // after both fail, with the second error logged.
        try {
            Method setMessages =
                    nativeMsg.getClass().getDeclaredMethod("setMessages", List.class);
            setMessages.setAccessible(true);
            setMessages.invoke(nativeMsg, messageMaps);
            return true;
        } catch (Exception ignored) {
        }
        try {
            Field messagesField = nativeMsg.getClass().getDeclaredField("messages");
            messagesField.setAccessible(true);
            messagesField.set(nativeMsg, messageMaps);
            return true;
        } catch (Exception e) {
            RCWrapperLog.logE(
                    "combine_set_messages",
                    "msg",
                    "exception: " + e.getClass().getSimpleName() + " " + e.getMessage());
            return false;
        }
    }
}
