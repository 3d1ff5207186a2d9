/*
 * Holds one speech-to-text result as a mutable status, text and visibility flag, which can be
 * filled through the full constructor, the setters or the nested Builder. The Builder collects the
 * same three values and passes them to the full constructor when build is called. Fields that are
 * never set stay null, null and false.
 */
package cn.rongcloud.im.wrapper.speechtotext;

import cn.rongcloud.im.wrapper.constants.RCIMIWSpeechToTextStatus;

import java.util.HashMap;
import java.util.Map;

public class RCIMIWSpeechToTextInfo {

    /** 转换状态 */
    private RCIMIWSpeechToTextStatus status;
    /** 转换后的文本 */
    private String text;
    /** 是否可见 */
    private boolean visible;

    /** 全参数构造函数 */
    public RCIMIWSpeechToTextInfo(
            RCIMIWSpeechToTextStatus status, String text, boolean visible) {
        this.status = status;
        this.text = text;
        this.visible = visible;
    }

    /** 默认构造函数 */
    public RCIMIWSpeechToTextInfo() {}

    /** 构建者模式 */
    public static Builder builder() {
        return new Builder();
    }

    /** 获取转换状态 */
    public RCIMIWSpeechToTextStatus getStatus() {
        return status;
    }

    /** 获取转换后的文本 */
    public String getText() {
        return text;
    }

    /** 获取是否可见 */
    public boolean isVisible() {
        return visible;
    }

    /** 设置转换状态 */
    public void setStatus(RCIMIWSpeechToTextStatus status) {
        this.status = status;
    }

    /** 设置转换后的文本 */
    public void setText(String text) {
        this.text = text;
    }

    /** 设置是否可见 */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** 转换为Map对象 */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        // A null status is stored as a null value under the status key rather than omitted, so the
        // map always has exactly three entries.
        map.put("status", this.status != null ? this.status.getType() : null);
        map.put("text", this.text);
        map.put("visible", this.visible);
        return map;
    }

    /** 构建者类 */
    public static class Builder {
        private RCIMIWSpeechToTextStatus status;
        private String text;
        private boolean visible;

        /** 构建对象 */
        public RCIMIWSpeechToTextInfo build() {
            return new RCIMIWSpeechToTextInfo(status, text, visible);
        }

        /** 设置转换状态 */
        public Builder setStatus(RCIMIWSpeechToTextStatus status) {
            this.status = status;
            return this;
        }

        /** 设置转换后的文本 */
        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        /** 设置是否可见 */
        public Builder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }
    }
}
