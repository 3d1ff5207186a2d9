/*
 * Wraps a stream message for the wrapper layer: its text content and type, completion and sync
 * flags, completion and stop reason codes, and an optional quoted message. It can be built empty,
 * from a string-keyed map, or from a platform Message whose content is a StreamMessage, and toMap
 * turns it back into a map. Every constructor sets messageType to STREAM, and the quoted message
 * goes through the converters in both directions.
 */
package cn.rongcloud.im.wrapper.messages;

import cn.rongcloud.im.wrapper.constants.RCIMIWMessageType;
import cn.rongcloud.im.wrapper.platform.RCIMIWPlatformConverter;

import io.rong.imlib.model.Message;
import io.rong.message.StreamMessage;

import java.util.HashMap;
import java.util.Map;

public class RCIMIWStreamMessage extends RCIMIWMessage {

    /**
     * Whether the stream has completed
     */
    private boolean isComplete;

    private boolean isSync;

    /**
     * End  reason
     */
    private int completeReason;
    /**
     * Disconnection reasons
     */
    private int stopReason;

    /**
     * <p>stream message content.</p>
     */
    private String content;
    /**
     * <p>stream message type.</p>
     */
    private String type;

    private RCIMIWReferenceInfo referMsg;

    public RCIMIWStreamMessage() {
        this.messageType = RCIMIWMessageType.STREAM;
    }

    /**
     * Absent keys keep the defaults false and 0. The flags are cast to boolean, so they must be
     * Boolean values, while the reason codes accept any Number: a Long 3 or a Double 3.0 both
     * become 3 through intValue().
     */
    public RCIMIWStreamMessage(Map<String, Object> map) {
        super(map);
        this.messageType = RCIMIWMessageType.STREAM;
        if (map == null) {
            return;
        }
        content = (String) map.get("content");
        type = (String) map.get("type");
        Object isComplete = map.get("isComplete");
        if (isComplete != null) {
            this.isComplete = (boolean) isComplete;
        }
        Object isSync = map.get("isSync");
        if (isSync != null) {
            this.isSync = (boolean) isSync;
        }

        if (map.get("completeReason") != null) {
            this.completeReason = ((Number) map.get("completeReason")).intValue();
        }

        if (map.get("stopReason") != null) {
            this.stopReason = ((Number) map.get("stopReason")).intValue();
        }
        Object referMsg = map.get("referMsg");
        // Only a nested map is converted, so any other value leaves referMsg null.
        if (referMsg instanceof Map) {
            this.referMsg = RCIMIWMessageConverter.convertReferenceInfo((Map<String, Object>) referMsg);
        }
    }

    /**
     * The message content is cast to StreamMessage, so a message carrying another content type
     * throws ClassCastException, while null content leaves every stream field at its default.
     */
    public RCIMIWStreamMessage(Message message) {
        super(message);
        this.messageType = RCIMIWMessageType.STREAM;
        StreamMessage streamMessage = (StreamMessage) message.getContent();
        if (streamMessage == null) {
            return;
        }
        this.content = streamMessage.getContent();
        this.type = streamMessage.getType();
        this.isComplete = streamMessage.isComplete();
        this.isSync = streamMessage.isSync();
        this.completeReason = streamMessage.getCompleteReason();
        this.stopReason = streamMessage.getStopReason();
        this.referMsg = RCIMIWMessageConverter.convertReferenceInfo(streamMessage.getReferMsg());
    }


    public int getCompleteReason() {
        return completeReason;
    }

    public String getContent() {
        return content;
    }

    public RCIMIWReferenceInfo getReferMsg() {
        return referMsg;
    }

    public int getStopReason() {
        return stopReason;
    }

    public String getType() {
        return type;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public void setCompleteReason(int completeReason) {
        this.completeReason = completeReason;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReferMsg(RCIMIWReferenceInfo referMsg) {
        this.referMsg = referMsg;
    }

    public void setStopReason(int stopReason) {
        this.stopReason = stopReason;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("content", content);
        map.put("type", type);
        map.put("isComplete", isComplete);
        map.put("isSync", isSync);
        map.put("completeReason", completeReason);
        map.put("stopReason", stopReason);
        // The quoted message is left out of the map when null rather than written with a null
        // value.
        if (referMsg != null) {
            map.put("referMsg", RCIMIWPlatformConverter.convertReferenceInfo(referMsg));
        }
        // Stores the ordinal of STREAM, so reordering the RCIMIWMessageType constants changes this
        // number.
        map.put("messageType", RCIMIWMessageType.STREAM.ordinal());
        // Base-class entries are added last, so any key they share with the entries above replaces
        // those values.
        map.putAll(super.toMap());
        return map;
    }
}
