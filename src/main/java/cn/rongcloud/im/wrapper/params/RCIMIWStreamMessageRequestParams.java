/*
 * Holds the message UId that identifies a stream message for a request; it can be created empty,
 * from a UId, from a string-keyed map or through Builder, and is written back with toMap.
 */
package cn.rongcloud.im.wrapper.params;

import java.util.HashMap;
import java.util.Map;

public class RCIMIWStreamMessageRequestParams {
    /**
     * 消息唯一标识
     */
    private String messageUId;

    public RCIMIWStreamMessageRequestParams() {
    }

    public RCIMIWStreamMessageRequestParams(String messageUId) {
        this.messageUId = messageUId;
    }

    /**
     * A null map leaves messageUId null, and a non-String value under the key throws
     * ClassCastException.
     */
    public RCIMIWStreamMessageRequestParams(Map<String, Object> map) {
        if (map != null) {
            this.messageUId = (String) map.get("messageUId");
        }
    }


    public String getMessageUId() {
        return messageUId;
    }

    public void setMessageUId(String messageUId) {
        this.messageUId = messageUId;
    }

    /**
     * The key is always written, with a null value when no UId was set.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("messageUId", messageUId);
        return map;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String messageUId;

        public RCIMIWStreamMessageRequestParams build() {
            return new RCIMIWStreamMessageRequestParams(messageUId);
        }

        public Builder setMessageUId(String messageUId) {
            this.messageUId = messageUId;
            return this;
        }
    }
}
