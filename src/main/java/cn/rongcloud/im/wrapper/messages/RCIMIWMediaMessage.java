/*
 * Adds a media file's local path and remote URL, both plain strings, to the base wrapper message,
 * and carries them through the map round trip under "local" and "remote".
 */
package cn.rongcloud.im.wrapper.messages;

import io.rong.imlib.model.Message;

import java.util.Map;

/**
 * A message with a media file: its local path and its remote URL, as text.
 */
public class RCIMIWMediaMessage extends RCIMIWMessage {

    protected String local;
    protected String remote;

    public RCIMIWMediaMessage() {
    }

    /**
     * Builds from a native message without reading a path or URL, so local and remote stay null.
     */
    public RCIMIWMediaMessage(Message message) {
        super(message);
    }

    public RCIMIWMediaMessage(Map<String, Object> map) {
        super(map);
        if (map != null) {
            this.local = (String) map.get("local");
            this.remote = (String) map.get("remote");
        }
    }

    public String getLocal() {
        return local;
    }

    public String getRemote() {
        return remote;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = super.toMap();
        map.put("local", local);
        map.put("remote", remote);
        return map;
    }
}
