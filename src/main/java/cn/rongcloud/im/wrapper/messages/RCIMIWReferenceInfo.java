/*
 * Carries the quoted message of a reply: the sender ID, the message UId, the type name and the
 * quoted message's content. It is filled either from a string-keyed map or through setters, and
 * toMap writes it back to a map, with content passing through RCIMIWMessageConverter in both
 * directions.
 */
package cn.rongcloud.im.wrapper.messages;

import java.util.HashMap;
import java.util.Map;

public class RCIMIWReferenceInfo {

    /**
     * 引用消息的发送者用户 ID
     */
    private String senderId;

    /**
     * 引用消息的消息内容
     */
    private RCIMIWMessage content;

    /**
     * 引用消息的消息 UId
     */
    private String messageUId;

    /**
     * 引用消息的消息类型名，可通过消息类型名判断原消息是哪种消息类型
     */
    private String objectName;

    /**
     * A null map leaves every field null. Each string key is cast directly, so a value of another
     * type throws ClassCastException; content is converted only when it is itself a map, and
     * otherwise stays null.
     */
    public RCIMIWReferenceInfo(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        senderId = (String) map.get("senderId");
        messageUId = (String) map.get("messageUId");
        objectName = (String) map.get("objectName");
        Object content = map.get("content");
        if (content instanceof Map) {
            this.content = RCIMIWMessageConverter.convertMessage((Map<String, Object>) content);
        }
    }

    public RCIMIWReferenceInfo() {
    }

    public RCIMIWMessage getContent() {
        return content;
    }

    public String getMessageUId() {
        return messageUId;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setContent(RCIMIWMessage content) {
        this.content = content;
    }

    public void setMessageUId(String messageUId) {
        this.messageUId = messageUId;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    /**
     * The three string keys are always present, possibly with null values, while content is added
     * only when it is set.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("senderId", senderId);
        map.put("messageUId", messageUId);
        map.put("objectName", objectName);
        if (content != null) {
            map.put("content", RCIMIWMessageConverter.convertIWMessage(content));
        }
        return map;
    }
}
