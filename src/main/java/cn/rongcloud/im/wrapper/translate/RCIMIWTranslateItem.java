/*
 * Holds one item of a translation result: an identifier, the nested RCIMIWTranslateInfo, an
 * integer error code and the result type. It can be filled through the constructor, the setters or
 * a fluent Builder. toMap flattens it into the keys that RCIMIWTranslateConverter reads back,
 * nesting the info as its own map.
 */
package cn.rongcloud.im.wrapper.translate;

import cn.rongcloud.im.wrapper.constants.RCIMIWTranslateResultType;

import java.util.HashMap;
import java.util.Map;

public class RCIMIWTranslateItem {
    /**
     * 标识
     */
    private String identifier;
    /**
     * 翻译结果
     */
    private RCIMIWTranslateInfo translateInfo;
    /**
     * 错误码
     */
    private int errorCode;
    /**
     * 结果类型
     */
    private RCIMIWTranslateResultType resultType;

    public static class Builder {
        private String identifier;
        private RCIMIWTranslateInfo translateInfo;
        /**
         * Because it is a primitive, the error code defaults to 0 when the builder is never given
         * one, and build passes that 0 through.
         */
        private int errorCode;
        private RCIMIWTranslateResultType resultType;

        public Builder() {
        }

        /**
         * Fields are passed in the constructor's order, and reference fields that were never set
         * arrive as null.
         */
        public RCIMIWTranslateItem build() {
            return new RCIMIWTranslateItem(
                    this.identifier,
                    this.translateInfo,
                    this.errorCode,
                    this.resultType);
        }

        public Builder setErrorCode(int value) {
            this.errorCode = value;
            return this;
        }

        public Builder setIdentifier(String value) {
            this.identifier = value;
            return this;
        }

        public Builder setResultType(RCIMIWTranslateResultType value) {
            this.resultType = value;
            return this;
        }

        public Builder setTranslateInfo(RCIMIWTranslateInfo value) {
            this.translateInfo = value;
            return this;
        }
    }

    public RCIMIWTranslateItem(String identifier, RCIMIWTranslateInfo translateInfo, int errorCode, RCIMIWTranslateResultType resultType) {
        this.identifier = identifier;
        this.translateInfo = translateInfo;
        this.errorCode = errorCode;
        this.resultType = resultType;
    }

    public RCIMIWTranslateItem() {
    }

    public static RCIMIWTranslateItem.Builder builder() {
        return new RCIMIWTranslateItem.Builder();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getIdentifier() {
        return identifier;
    }

    public RCIMIWTranslateResultType getResultType() {
        return resultType;
    }

    public RCIMIWTranslateInfo getTranslateInfo() {
        return translateInfo;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setResultType(RCIMIWTranslateResultType resultType) {
        this.resultType = resultType;
    }

    public void setTranslateInfo(RCIMIWTranslateInfo translateInfo) {
        this.translateInfo = translateInfo;
    }

    /**
     * 把当前对象序列化为 map
     * @return 当前对象的 Map
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("identifier", this.identifier);
        // The nested info is serialized through its own toMap, so the result holds a nested map
        // under "translateInfo", or null when there is no info.
        map.put("translateInfo", this.translateInfo != null ? this.translateInfo.toMap() : null);
        // errorCode is always present because an int cannot be null. resultType is written as its
        // type code, or as null.
        map.put("errorCode", this.errorCode);
        map.put("resultType", this.resultType != null ? this.resultType.getType() : null);
        return map;
    }
}
