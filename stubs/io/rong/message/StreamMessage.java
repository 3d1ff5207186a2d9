// Stand-in for the IM SDK's StreamMessage: a message whose text arrives in parts, as plain data.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

public class StreamMessage extends MessageContent {
    /** The message that a stream message answers. */
    public static class ReferMsg {
        private final String senderId;
        private final String messageUId;
        private final String objectName;
        private final MessageContent content;

        public ReferMsg(String senderId, String messageUId, String objectName, MessageContent content) {
            this.senderId = senderId;
            this.messageUId = messageUId;
            this.objectName = objectName;
            this.content = content;
        }

        public String getSenderId() {
            return senderId;
        }

        public String getMessageUId() {
            return messageUId;
        }

        public String getObjectName() {
            return objectName;
        }

        public MessageContent getContent() {
            return content;
        }
    }

    private final String content;
    private final String type;
    private final boolean complete;
    private final boolean sync;
    private final int completeReason;
    private final int stopReason;
    private final ReferMsg referMsg;

    public StreamMessage(String content, String type, boolean complete, boolean sync, int completeReason, int stopReason,
                         ReferMsg referMsg) {
        this.content = content;
        this.type = type;
        this.complete = complete;
        this.sync = sync;
        this.completeReason = completeReason;
        this.stopReason = stopReason;
        this.referMsg = referMsg;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isSync() {
        return sync;
    }

    public int getCompleteReason() {
        return completeReason;
    }

    public int getStopReason() {
        return stopReason;
    }

    public ReferMsg getReferMsg() {
        return referMsg;
    }

    @Override
    public byte[] encode() {
        return content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8);
    }
}
