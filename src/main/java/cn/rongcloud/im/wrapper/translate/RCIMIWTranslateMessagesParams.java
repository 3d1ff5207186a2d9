/*
 * Groups several messages for one translation request together with a force flag and a translation
 * mode. Every constructor and setter turns a null force into false and a null list into an empty
 * list, so getForce and getList never return null; only mode may stay null. toMap writes force,
 * the mode as its type code, and each non-null message as its own map.
 */
package cn.rongcloud.im.wrapper.translate;

import cn.rongcloud.im.wrapper.constants.RCIMIWTranslateMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RCIMIWTranslateMessagesParams {

    /**
     * 是否强制翻译，默认 false
     */
    private Boolean                           force;
    /**
     * 消息列表内容
     */
    private List<RCIMIWTranslateMessageParam> list;
    /**
     * 翻译模式
     */
    private RCIMIWTranslateMode               mode;

    public static class Builder {

        /**
         * The builder starts with force false and its own empty list, so addMessage works without
         * calling setList first.
         */
        private Boolean                           force = false;
        private List<RCIMIWTranslateMessageParam> list  = new ArrayList<>();
        private RCIMIWTranslateMode               mode;

        public Builder() {
        }

        public RCIMIWTranslateMessagesParams build() {
            // build hands over the builder's list itself, so adding messages through the same
            // builder afterwards also changes the built object's list.
            return new RCIMIWTranslateMessagesParams(
                    this.force,
                    this.mode,
                    this.list);
        }

        /**
         * Null messages are ignored. Because setList stores the given list directly, messages
         * added after setList go into the caller's list, and a later setList discards earlier
         * additions.
         */
        public Builder addMessage(RCIMIWTranslateMessageParam value) {
            if (value != null) {
                this.list.add(value);
            }
            return this;
        }

        public Builder setForce(Boolean value) {
            this.force = value != null ? value : false;
            return this;
        }

        public Builder setList(List<RCIMIWTranslateMessageParam> value) {
            this.list = value != null ? value : new ArrayList<>();
            return this;
        }

        public Builder setMode(RCIMIWTranslateMode value) {
            this.mode = value;
            return this;
        }
    }

    public RCIMIWTranslateMessagesParams() {
        this.force = false;
        this.list = new ArrayList<>();
    }

    public RCIMIWTranslateMessagesParams(Boolean force,
                                         RCIMIWTranslateMode mode,
                                         List<RCIMIWTranslateMessageParam> list) {
        this.force = force == null ? false : force;
        this.mode = mode;
        this.list = list == null ? new ArrayList<>() : list;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Boolean getForce() {
        return force;
    }

    public List<RCIMIWTranslateMessageParam> getList() {
        return list;
    }

    public RCIMIWTranslateMode getMode() {
        return mode;
    }

    public void setForce(Boolean force) {
        this.force = force == null ? false : force;
    }

    public void setList(List<RCIMIWTranslateMessageParam> list) {
        this.list = list == null ? new ArrayList<>() : list;
    }

    public void setMode(RCIMIWTranslateMode mode) {
        this.mode = mode;
    }

    /**
     * 把当前对象序列化为 map
     *
     * @return 当前对象的 Map
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("force", this.force);
        map.put("mode", this.mode != null ? this.mode.getType() : null);
        // Null entries are skipped, so a list [p1, null] becomes a one-element list under "list".
        if (this.list != null) {
            List<Map<String, Object>> listWrappers = new ArrayList<>();
            for (RCIMIWTranslateMessageParam data :
                    this.list) {
                if (data != null) {
                    listWrappers.add(data.toMap());
                }
            }
            map.put("list", listWrappers);
        }
        return map;
    }
}
