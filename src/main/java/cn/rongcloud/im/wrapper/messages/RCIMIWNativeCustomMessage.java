/*
 * Wraps a native custom message without media. messageIdentifier holds the native object name,
 * fields holds the custom key-value content, and searchableWords holds the words the content lists
 * for search. It is built from a native Message whose content is CustomMessageContent, or from a
 * map in the shape toMap produces. On serialization it writes messageType NATIVE_CUSTOM and then
 * the base fields.
 */
package cn.rongcloud.im.wrapper.messages;

import cn.rongcloud.im.wrapper.constants.RCIMIWMessageType;

import io.rong.imlib.model.Message;
import io.rong.message.custommessage.CustomMessageContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于处理自定义消息的包装类
 *
 * <p>通过 messageIdentifier 确定自定义消息的类型
 */
public class RCIMIWNativeCustomMessage extends RCIMIWMessage {

    private String messageIdentifier;
    /**
     * This map is final: setFields merges into it and getFields returns it directly. The map
     * therefore only grows through setFields, and edits made through getFields act on the message
     * itself.
     */
    private final Map<String, Object> fields = new HashMap<>();
    private List<String> searchableWords;

    public RCIMIWNativeCustomMessage() {
        super();
    }

    /**
     * 通过核心库的 Message 对象创建包装类
     * @param nativeMessage 核心库的消息对象
     */
    public RCIMIWNativeCustomMessage(Message nativeMessage) {
        super(nativeMessage);
        this.messageType = RCIMIWMessageType.NATIVE_CUSTOM;
        // The content must be CustomMessageContent, or the cast throws.
        CustomMessageContent content = (CustomMessageContent) nativeMessage.getContent();
        this.setFields(content.getFields());
        this.searchableWords = content.getSearchableWord();
        this.messageIdentifier = content.getObjectName();
    }

    /**
     * 通过包装类所需的 Map 对象创建包装类
     * @param map 包装类序列化后的 map
     */
    public RCIMIWNativeCustomMessage(Map<String, Object> map) {
        super(map);
        this.messageType = RCIMIWMessageType.NATIVE_CUSTOM;
        // setFields is used instead of assignment so the map stays the final instance; a missing
        // fields key leaves it empty.
        this.setFields((Map<String, Object>) map.get("fields"));
        this.searchableWords = (List<String>) map.get("searchableWords");
        this.messageIdentifier = (String) map.get("messageIdentifier");
    }

    /**
     * 获取自定义消息内容
     *
     * @return 自定义消息内容
     */
    public Map<String, Object> getFields() {
        return fields;
    }

    /**
     * 获取自定义消息名称（即自定义消息 ID）
     *
     * @return 自定义消息名称
     */
    public String getMessageIdentifier() {
        return messageIdentifier;
    }

    /**
     * 获取自定义消息搜索词列表 消息内容中可以被搜索到的关键字。
     *
     * @return 自定义消息中可搜索词的列表
     */
    public List<String> getSearchableWords() {
        return searchableWords;
    }

    /**
     * 设置自定义消息内容，为空时不做修改
     *
     * @param fields 自定义消息内容
     */
    public void setFields(Map<String, Object> fields) {
        // Existing keys are overwritten on collision: a current {a:1} merged with {a:2, b:3} gives
        // {a:2, b:3}.
        if (fields != null && !fields.isEmpty()) {
            this.fields.putAll(fields);
        }
    }

    /**
     * 设置自定义消息名称
     *
     * @param messageIdentifier 自定义消息名称
     */
    public void setMessageIdentifier(String messageIdentifier) {
        this.messageIdentifier = messageIdentifier;
    }

    /**
     * 设置执行消息搜索词 消息内容中可以被搜索到的关键字。
     *
     * @param searchableWords 自定义消息搜索词列表
     */
    public void setSearchableWords(List<String> searchableWords) {
        this.searchableWords = searchableWords;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("fields", fields);
        map.put("searchableWords", searchableWords);
        map.put("messageIdentifier", messageIdentifier);
        map.put("messageType", RCIMIWMessageType.NATIVE_CUSTOM.ordinal());
        // putAll runs last, so base keys override same-named ones set here.
        map.putAll(super.toMap());
        return map;
    }
}
