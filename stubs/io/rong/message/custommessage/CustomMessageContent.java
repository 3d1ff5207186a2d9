// Stand-in for the IM SDK's CustomMessageContent: a custom message as its type name, fields and search words.
package io.rong.message.custommessage;

import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CustomMessageContent extends MessageContent {
    private String objectName;
    private Map<String, Object> fields = new HashMap<>();
    private List<String> searchableWord;

    CustomMessageContent() {}

    public CustomMessageContent(byte[] data) {
        super(data);
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public Map<String, Object> getFields() {
        return fields;
    }

    public void setFields(Map<String, Object> fields) {
        this.fields = fields;
    }

    public List<String> getSearchableWord() {
        return searchableWord;
    }

    public void setSearchableWord(List<String> searchableWord) {
        this.searchableWord = searchableWord;
    }

    @Override
    public byte[] encode() {
        return new JSONObject(fields).toString().getBytes(StandardCharsets.UTF_8);
    }
}
