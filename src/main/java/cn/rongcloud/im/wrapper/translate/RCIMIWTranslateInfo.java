/*
 * Holds one translation result: target language, translated text and a status, set through the
 * constructor, the setters or a fluent Builder. toMap flattens it into a String-keyed map whose
 * status entry is the enum's type code, using the keys that RCIMIWTranslateConverter also uses.
 */
package cn.rongcloud.im.wrapper.translate;

import cn.rongcloud.im.wrapper.constants.RCIMIWTranslateStatus;

import java.util.HashMap;
import java.util.Map;

public class RCIMIWTranslateInfo {

    /** 翻译状态 */
    private RCIMIWTranslateStatus  status;
    /** 翻译的目标语言 */
    private String                 targetLanguage;
    /** 翻译的文本 */
    private String                 translatedText;

    /**
     * Collects the three fields fluently. Each setter returns the same builder, and fields that
     * are never set stay null in the built object.
     */
    public static class Builder {

        private RCIMIWTranslateStatus status;
        private String                targetLanguage;
        private String                translatedText;

        public Builder() {
        }

        public RCIMIWTranslateInfo build() {
            // The arguments follow the constructor's order, with text first and status last, not
            // the order in which the fields are declared.
            return new RCIMIWTranslateInfo(
                    this.translatedText,
                    this.targetLanguage,
                    this.status);
        }


        public Builder setStatus(RCIMIWTranslateStatus value) {
            this.status = value;
            return this;
        }

        public Builder setTargetLanguage(String value) {
            this.targetLanguage = value;
            return this;
        }

        public Builder setTranslatedText(String value) {
            this.translatedText = value;
            return this;
        }
    }

    /**
     * Parameter order is translatedText, targetLanguage, status. Swapping the two strings still
     * compiles but stores them in the wrong fields.
     */
    public RCIMIWTranslateInfo(String translatedText, String targetLanguage, RCIMIWTranslateStatus status) {
        this.translatedText = translatedText;
        this.targetLanguage = targetLanguage;
        this.status = status;
    }

    public RCIMIWTranslateInfo() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public RCIMIWTranslateStatus getStatus() {
        return status;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public void setStatus(RCIMIWTranslateStatus status) {
        this.status = status;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }

    /**
     * 把当前对象序列化为 map
     * @return 当前对象的 Map
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("translatedText", this.translatedText);
        map.put("targetLanguage", this.targetLanguage);
        // A null status is written as a null value instead of being left out, so the map always
        // has all three keys.
        map.put("status", this.status != null ? this.status.getType() : null);
        return map;
    }
}
