/*
 * Wraps a native group notification message as four strings on top of the base message fields:
 * operation, operator user id, data and message text. It is filled either from a native Message
 * whose content is a GroupNotificationMessage or from a map holding those four keys. toMap writes
 * the same keys back, so its result can rebuild an equal wrapper.
 */
package cn.rongcloud.im.wrapper.messages;

import cn.rongcloud.im.wrapper.constants.RCIMIWMessageType;

import io.rong.imlib.model.Message;
import io.rong.message.GroupNotificationMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 包装 GroupNotificationMessage 消息
 */
public class RCIMIWGroupNotificationMessage extends RCIMIWMessage {

    private String operation;
    private String operatorUserId;
    private String data;
    private String message;

    /**
     * 通过核心库的 Message 对象创建包装类
     * @param nativeMessage 核心库的消息对象
     */
    public RCIMIWGroupNotificationMessage(Message nativeMessage) {
        super(nativeMessage);
        this.messageType = RCIMIWMessageType.GROUP_NOTIFICATION;
        // The cast throws ClassCastException when the content is not a GroupNotificationMessage.
        GroupNotificationMessage content = (GroupNotificationMessage) nativeMessage.getContent();
        this.operation = content.getOperation();
        this.operatorUserId = content.getOperatorUserId();
        this.data = content.getData();
        this.message = content.getMessage();
    }

    /**
     * 通过包装类所需的 Map 对象创建包装类
     * @param map 包装类序列化后的 map
     */
    public RCIMIWGroupNotificationMessage(Map<String, Object> map) {
        super(map);
        this.messageType = RCIMIWMessageType.GROUP_NOTIFICATION;
        // Each value is cast to String directly: a missing key gives null and a non-string value
        // throws.
        this.operation = (String) map.get("operation");
        this.operatorUserId = (String) map.get("operatorUserId");
        this.data = (String) map.get("data");
        this.message = (String) map.get("message");
    }

    public RCIMIWGroupNotificationMessage() {}

    /**
     * 获取附加信息
     *
     * @return 附加信息
     */
    public String getData() {
        return data;
    }

    /**
     * 获取消息文本
     *
     * @return 消息文本
     */
    public String getMessage() {
        return message;
    }

    /**
     * 获取通知消息的操作名称
     *
     * @return 通知消息操作名称
     */
    public String getOperation() {
        return operation;
    }

    /**
     * 获取操作者ID
     *
     * @return 操作者 ID
     */
    public String getOperatorUserId() {
        return operatorUserId;
    }

    /**
     * 将包装类转为 map 对象
     *
     * @return 包装类序列化后的 map
     */
    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("operation", operation);
        map.put("operatorUserId", operatorUserId);
        map.put("data", data);
        map.put("message", message);
        // Base fields are added last and replace any same-named key above.
        map.putAll(super.toMap());
        return map;
    }
}
