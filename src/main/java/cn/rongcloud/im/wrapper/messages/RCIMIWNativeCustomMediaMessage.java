/*
 * Wraps a native custom media message: the custom object name as messageIdentifier, a map of
 * custom fields, searchable words, and the local and remote media URIs as strings. It is built
 * from a native Message with CustomMediaMessageContent or from a map in the shape toMap produces.
 * toMap writes messageType NATIVE_CUSTOM_MEDIA and adds the base media fields last.
 */
package cn.rongcloud.im.wrapper.messages;

import android.net.Uri;

import cn.rongcloud.im.wrapper.constants.RCIMIWMessageType;

import io.rong.imlib.model.Message;
import io.rong.message.custommessage.CustomMediaMessageContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RCIMIWNativeCustomMediaMessage extends RCIMIWMediaMessage {

    private String messageIdentifier;
    /**
     * This map is final and never replaced. setFields only merges into it, so keys can be added or
     * overwritten but never removed. getFields hands out this same map, so edits made through it
     * change the message.
     */
    private final Map<String, Object> fields = new HashMap<>();
    private List<String> searchableWords;

    public RCIMIWNativeCustomMediaMessage() {
        super();
    }

    public RCIMIWNativeCustomMediaMessage(Message nativeMessage) {
        super(nativeMessage);
        this.messageType = RCIMIWMessageType.NATIVE_CUSTOM_MEDIA;
        CustomMediaMessageContent content = (CustomMediaMessageContent) nativeMessage.getContent();
        this.messageIdentifier = content.getObjectName();
        this.setFields(content.getFields());
        this.searchableWords = content.getSearchableWord();

        // A null URI becomes a null string instead of throwing.
        Uri local = content.getLocalPath();
        this.local = local == null ? null : local.toString();
        Uri remote = content.getMediaUrl();
        this.remote = remote == null ? null : remote.toString();
    }

    public RCIMIWNativeCustomMediaMessage(Map<String, Object> map) {
        super(map);
        this.messageType = RCIMIWMessageType.NATIVE_CUSTOM_MEDIA;
        // fields, searchableWords and messageIdentifier are cast directly, so wrong types throw
        // ClassCastException. Null or empty fields leave the map empty.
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
     * 获取自定义消息名称
     *
     * @return 自定义消息名称
     */
    public String getMessageIdentifier() {
        return messageIdentifier;
    }

    /**
     * 获取自定义消息搜索词列表
     *
     * @return 自定义消息中可搜索词的列表
     */
    public List<String> getSearchableWords() {
        return searchableWords;
    }

    /**
     * 设置自定义消息内容
     *
     * @param fields 自定义消息内容
     */
    public void setFields(Map<String, Object> fields) {
        // Null or empty input is ignored, and repeated calls accumulate: {a:1} followed by {b:2}
        // leaves {a:1, b:2}.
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
     * 设置执行消息搜索词
     *
     * @param searchableWords 自定义消息搜索词列表
     */
    public void setSearchableWords(List<String> searchableWords) {
        this.searchableWords = searchableWords;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("messageIdentifier", messageIdentifier);
        // The fields map itself goes into the result, not a copy, so later changes to the message
        // show up in it.
        map.put("fields", fields);
        map.put("searchableWords", searchableWords);
        map.put("messageType", RCIMIWMessageType.NATIVE_CUSTOM_MEDIA.ordinal());
        map.putAll(super.toMap());
        return map;
    }
}
