/*
 * Describes one message to translate: its message uid plus source and target languages, set
 * through the constructor, the setters or a fluent Builder. toMap writes the three values under
 * "sourceLanguage", "targetLanguage" and "messageUId". Those are the keys
 * convertTranslateMessageParam(Map) reads, so a param can be rebuilt from its own map.
 */
package cn.rongcloud.im.wrapper.translate;

import java.util.HashMap;
import java.util.Map;

public class RCIMIWTranslateMessageParam {
    /**
     * 源语言
     */
    private String sourceLanguage;
    /**
     * 目标语言
     */
    private String targetLanguage;
    /**
     * 消息的 uid
     */
    private String messageUId;

    /**
     * Parameter order is messageUId, sourceLanguage, targetLanguage, which differs from the order
     * in which the fields are declared.
     */
    public RCIMIWTranslateMessageParam(String messageUId, String sourceLanguage, String targetLanguage) {
        this.messageUId = messageUId;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }

    public RCIMIWTranslateMessageParam() {
    }

    public static class Builder {

        private String messageUId;
        private String sourceLanguage;
        private String targetLanguage;

        public Builder() {
        }

        public RCIMIWTranslateMessageParam build() {
            // The builder's fields are passed in constructor order, and any field that was never
            // set is null in the result.
            return new RCIMIWTranslateMessageParam(
                    this.messageUId,
                    this.sourceLanguage,
                    this.targetLanguage);
        }

        public Builder setMessageUId(String value) {
            this.messageUId = value;
            return this;
        }

        public Builder setSourceLanguage(String value) {
            this.sourceLanguage = value;
            return this;
        }

        public Builder setTargetLanguage(String value) {
            this.targetLanguage = value;
            return this;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getMessageUId() {
        return messageUId;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public void setMessageUId(String messageUId) {
        this.messageUId = messageUId;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    /**
     * 把当前对象序列化为 map
     * @return 当前对象的 Map
     */
    public Map<String, Object> toMap() {
        // All three keys are written even when their values are null, so a reader can rely on the
        // keys existing.
        Map<String, Object> map = new HashMap<>();
        map.put("sourceLanguage", this.sourceLanguage);
        map.put("targetLanguage", this.targetLanguage);
        map.put("messageUId", this.messageUId);
        return map;
    }
}
