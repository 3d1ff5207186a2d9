// Stand-in for the IM SDK's GroupNotificationMessage: a notice of a group operation, as plain data.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class GroupNotificationMessage extends MessageContent {
    private final String operation;
    private final String operatorUserId;
    private final String data;
    private final String message;

    public GroupNotificationMessage(String operation, String operatorUserId, String data, String message) {
        this.operation = operation;
        this.operatorUserId = operatorUserId;
        this.data = data;
        this.message = message;
    }

    public String getOperation() {
        return operation;
    }

    public String getOperatorUserId() {
        return operatorUserId;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("operation", operation).put("operatorUserId", operatorUserId).put("data", data).put("message", message);
        } catch (org.json.JSONException ignored) {
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
