package cn.rongcloud.im.wrapper.messages;

import cn.rongcloud.im.wrapper.constants.RCIMIWMessageType;

import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the wrapper messages. Each subclass sets its messageType and merges this class's map
 * last into its own.
 */
public class RCIMIWMessage {

    protected RCIMIWMessageType messageType;

    public RCIMIWMessage() {
    }

    /**
     * The native message's content is read by the subclass; the message may be bare or have none.
     */
    public RCIMIWMessage(Message message) {
    }

    /**
     * The map's own keys are read by the subclass; a null map is accepted.
     */
    public RCIMIWMessage(Map<String, Object> map) {
    }

    /**
     * "messageType" is written as the ordinal, and only when set, so that a subclass's own type
     * stands.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        if (messageType != null) {
            map.put("messageType", messageType.ordinal());
        }
        return map;
    }
}
