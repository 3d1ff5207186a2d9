/*
 * Holds four received-state flags for a message (read, listened, downloaded, retrieved) as an
 * immutable object and turns them into a string-keyed map. The constructor is private, so
 * instances come only from Builder: call Builder.create(), set any flags, then build(), which
 * copies the builder's current values. Any flag never set stays false.
 */
package cn.rongcloud.im.wrapper.messages;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息收到状态
 */
public class RCIMIWReceivedStatusInfo {

    /**
     * The fields are final, so once an object is built its flags cannot change, and later builder
     * calls do not affect it.
     */
    private final boolean read;
    private final boolean listened;
    private final boolean downloaded;
    private final boolean retrieved;

    private RCIMIWReceivedStatusInfo(boolean read, boolean listened, boolean downloaded, boolean retrieved) {
        this.read = read;
        this.listened = listened;
        this.downloaded = downloaded;
        this.retrieved = retrieved;
    }


    /**
     * 是否已下载
     */
    public boolean isDownloaded() {
        return downloaded;
    }

    /**
     * 是否已被收听
     */
    public boolean isListened() {
        return listened;
    }

    /**
     * 是否已阅读
     */
    public boolean isRead() {
        return read;
    }

    /**
     * 是否已检索
     */
    public boolean isRetrieved() {
        return retrieved;
    }

    /**
     * Returns a new map on each call with exactly four Boolean entries keyed by the field names,
     * so a reader looking up any flag by key always finds a value.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("read", read);
        map.put("listened", listened);
        map.put("downloaded", downloaded);
        map.put("retrieved", retrieved);
        return map;
    }

    public static final class Builder {
        private boolean downloaded;
        private boolean read;
        private boolean listened;
        private boolean retrieved;

        private Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * Can be called more than once, and each call yields a separate object holding the values
         * set so far.
         */
        public RCIMIWReceivedStatusInfo build() {
            return new RCIMIWReceivedStatusInfo(read, listened, downloaded, retrieved);
        }

        public Builder setDownloaded(boolean downloaded) {
            this.downloaded = downloaded;
            return this;
        }

        public Builder setListened(boolean listened) {
            this.listened = listened;
            return this;
        }

        public Builder setRead(boolean read) {
            this.read = read;
            return this;
        }

        public Builder setRetrieved(boolean retrieved) {
            this.retrieved = retrieved;
            return this;
        }
    }

}
